package com.talbetro.vddocumentcapture;

import android.view.View;

public final class ShowViewRunnable2 implements Runnable {

    public final DocumentCaptureFragment activity;

    public ShowViewRunnable2(DocumentCaptureFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.capturePanel.buttonLayout.setVisibility(View.VISIBLE);
    }
}
