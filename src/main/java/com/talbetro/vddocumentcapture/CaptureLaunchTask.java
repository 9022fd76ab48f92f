/*
 * Starts a capture round for the capture panel. It picks the capture type from the current
 * document face and posts the timer for time spent without a capture to the UI thread. It then
 * launches the capture unless the panel is blocked.
 */
package com.talbetro.vddocumentcapture;

import android.app.Activity;

import com.talbetro.vddocumentcapture.other.VDEnums;
import com.zenratro.config.Configuration;

public final class CaptureLaunchTask implements Runnable {
    public final CapturePanel panel;
    public final Activity activity;
    public final Configuration configuration;
    public final HandlerThreadPair threads;

    public CaptureLaunchTask(
            CapturePanel panel, Activity activity,
            Configuration configuration, HandlerThreadPair threads
    ) {
        this.panel = panel;
        this.activity = activity;
        this.configuration = configuration;
        this.threads = threads;
    }

    @Override
    public final void run() {
        // Reverse states map to the reverse type, and every other state, searching or not, maps to
        // the obverse type; both types are without flash.
        VDEnums.VDCaptureType captureType =
                this.panel.fragment.getGenericDocumentState().reverse
                        ? VDEnums.VDCaptureType.VD_REVERSE_WITHOUT_FLASH
                        : VDEnums.VDCaptureType.VD_OBVERSE_WITHOUT_FLASH;

        com.zenratro.util.Thread.runOnUiThread(
                new TimeWithoutCaptureRunnable(this.panel, captureType)
        );

        if (this.panel.blocked) {
            activity.getResources().getColor(R.color.vd_document_dialog_button);
            // A blocked panel does not launch the capture
            return;
        } else {
            this.panel.launchCapture(activity, configuration, threads);
        }
    }
}
