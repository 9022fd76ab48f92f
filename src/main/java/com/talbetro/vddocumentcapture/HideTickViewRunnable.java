package com.talbetro.vddocumentcapture;

import android.view.View;

public final class HideTickViewRunnable implements Runnable {

    public final DocumentCaptureFragment activity;

    public HideTickViewRunnable(DocumentCaptureFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.capturePanel.buttonLayout.setVisibility(View.INVISIBLE);
    }
}
