/*
 * Hides the capture panel's button layout; INVISIBLE keeps its space in the layout, so the
 * surrounding views do not shift.
 */
package com.talbetro.vddocumentcapture;

import android.view.View;

public final class HideTickViewRunnable implements Runnable {

    public final DocumentCaptureFragment fragment;

    public HideTickViewRunnable(DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.capturePanel.buttonLayout.setVisibility(View.INVISIBLE);
    }
}
