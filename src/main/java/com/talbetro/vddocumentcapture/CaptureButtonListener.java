/*
 * Handles a tap on the manual capture button. It logs the tap and hides that button and the
 * shutter. It then moves the fragment from a searching state to the matching analyzing state and
 * asks the analyzer for a picture.
 */
package com.talbetro.vddocumentcapture;

import android.view.View;
import android.widget.Button;

import com.zenratro.logger.Logger;
import com.zenratro.logger.VDLogger;

public final class CaptureButtonListener implements android.view.View.OnClickListener {
    public final DocumentCaptureFragment fragment;
    public final Button button;

    public CaptureButtonListener(DocumentCaptureFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        VDLogger.log(Logger.Tag.DOCUMENT_CAPTURED_WITH_BUTTON, "true");
        // Only a tap made while searching the obverse marks the capture as manual and the popup as
        // shown.
        if (this.fragment.getGenericDocumentState() == CaptureState.SEARCHING_OBVERSE) {
            this.fragment.manualCapture = true;
            this.fragment.popupShown = true;
        }
        this.button.setVisibility(View.GONE);
        this.fragment.hideShutterButton();

        // Move a searching state to its analyzing counterpart before capturing
        CaptureState state = this.fragment.getGenericDocumentState();
        // A searching state that is neither obverse nor reverse is left unchanged.
        if (state.searching) {
            if (state.obverse) {
                this.fragment.setGenericDocumentState(CaptureState.ANALYZING_OBVERSE);
            } else if (state.reverse) {
                this.fragment.setGenericDocumentState(CaptureState.ANALYZING_REVERSE);
            }
        }
        this.fragment.analyzer.takePicture(0);
    }
}
