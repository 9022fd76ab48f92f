package com.talbetro.vddocumentcapture;

import android.view.View;

public final class FrameScoreChecker implements Runnable {
    public final DocumentCaptureFragment activity;
    public final int score;

    public FrameScoreChecker(DocumentCaptureFragment activity, int score) {
        this.activity = activity;
        this.score = score;
    }

    @Override
    public final void run() {
        CaptureState state = this.activity.getGenericDocumentState();

        if (!state.active) {
            return;
        }

        boolean allowed = this.activity.mCaptureBlocked.get();
        if (allowed && this.activity.shutterButton.getVisibility() == View.GONE && this.score < 25) {
            this.activity.capturePanel.show();
            if (this.activity.mShutterButtonShow) {
                this.activity.runOnUiThread(new PopupShowTask(this.activity));
            }
            this.activity.shutterButton.setVisibility(View.VISIBLE);
        }

        if (allowed && this.activity.shutterButton.getVisibility() == View.VISIBLE && this.score > 80) {
            this.activity.hideShutterButton();
        }

    }
}
