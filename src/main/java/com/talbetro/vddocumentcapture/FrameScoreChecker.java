/*
 * Shows or hides the manual shutter button from a frame score, but only while capture is active
 * and the shutter is allowed. Below 25, a hidden button appears together with the panel; above 80,
 * a visible button is hidden. Scores in between keep the current state, so a score of 50 changes
 * nothing.
 */
package com.talbetro.vddocumentcapture;

import android.view.View;

public final class FrameScoreChecker implements Runnable {
    public final DocumentCaptureFragment fragment;
    public final int score;

    public FrameScoreChecker(DocumentCaptureFragment fragment, int score) {
        this.fragment = fragment;
        this.score = score;
    }

    @Override
    public final void run() {
        CaptureState state = this.fragment.getGenericDocumentState();

        if (!state.active) {
            return;
        }

        boolean allowed = this.fragment.mShutterButtonAllowed.get();
        if (allowed && this.fragment.shutterButton.getVisibility() == View.GONE && this.score < 25) {
            this.fragment.capturePanel.show();
            if (this.fragment.mShutterButtonShow) {
                this.fragment.runOnUiThread(new PopupShowTask(this.fragment));
            }
            this.fragment.shutterButton.setVisibility(View.VISIBLE);
        }

        if (allowed && this.fragment.shutterButton.getVisibility() == View.VISIBLE && this.score > 80) {
            this.fragment.hideShutterButton();
        }

    }
}
