package com.talbetro.vddocumentcapture;

import android.view.View;
import android.widget.Button;

import com.zenratro.logger.Logger;
import com.zenratro.logger.VDLogger;

public final class CaptureButtonListener implements android.view.View.OnClickListener {
    public final DocumentCaptureFragment activity;
    public final Button button;

    public CaptureButtonListener(DocumentCaptureFragment activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        VDLogger.log(Logger.Tag.DOCUMENT_CAPTURED_WITH_BUTTON, "true");
        if (this.activity.getGenericDocumentState() == CaptureState.SEARCHING_OBVERSE) {
            this.activity.manualCapture = true;
            this.activity.popupShown = true;
        }
        this.button.setVisibility(View.GONE);
        this.activity.hideShutterButton();

        // Move a searching state to its analyzing counterpart before capturing
        CaptureState state = this.activity.getGenericDocumentState();
        if (state.searching) {
            if (state.obverse) {
                this.activity.setGenericDocumentState(CaptureState.ANALYZING_OBVERSE);
            } else if (state.reverse) {
                this.activity.setGenericDocumentState(CaptureState.ANALYZING_REVERSE);
            }
        }
        this.activity.analyzer.takePicture(0);
    }
}
