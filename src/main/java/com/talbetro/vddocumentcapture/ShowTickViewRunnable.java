package com.talbetro.vddocumentcapture;

import android.view.View;

public final class ShowTickViewRunnable implements Runnable {

    public final DocumentCaptureFragment activity;

    public ShowTickViewRunnable(DocumentCaptureFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.capturePanel.buttonLayout.setVisibility(View.VISIBLE);
    }
}
