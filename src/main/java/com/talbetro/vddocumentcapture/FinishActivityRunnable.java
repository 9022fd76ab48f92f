package com.talbetro.vddocumentcapture;

import androidx.annotation.NonNull;

public final class FinishActivityRunnable implements Runnable {

    public final TutorialActivity activity;

    public FinishActivityRunnable(@NonNull final TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finish();
    }

}
