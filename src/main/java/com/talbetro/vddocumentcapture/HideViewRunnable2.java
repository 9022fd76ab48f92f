package com.talbetro.vddocumentcapture;

import android.view.View;

public final class HideViewRunnable2 implements Runnable {

    public final DocumentCaptureFragment activity;

    public HideViewRunnable2(DocumentCaptureFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.capturePanel.buttonLayout.setVisibility(View.INVISIBLE);
    }
}
