/*
 * Makes the capture panel's button layout visible again, reversing HideTickViewRunnable.
 */
package com.talbetro.vddocumentcapture;

import android.view.View;

public final class ShowTickViewRunnable implements Runnable {

    public final DocumentCaptureFragment fragment;

    public ShowTickViewRunnable(DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.capturePanel.buttonLayout.setVisibility(View.VISIBLE);
    }
}
