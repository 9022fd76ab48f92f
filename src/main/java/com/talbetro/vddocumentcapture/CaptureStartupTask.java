/*
 * Moves to the fragment's UI thread to show the tick view, and does nothing else.
 */
package com.talbetro.vddocumentcapture;

public final class CaptureStartupTask implements Runnable {
    public final DocumentCaptureFragment fragment;

    public CaptureStartupTask(DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.runOnUiThread(new ShowTickViewRunnable(this.fragment));
    }
}
