/*
 * Polls every mHelpDelay until analysis is flagged. It then stops polling, schedules the progress
 * help after the obverse or reverse advanced delay in seconds, and clears the analysis flag.
 */
package com.talbetro.vddocumentcapture;

public final class CaptureWaitTask implements Runnable {

    public final DocumentCaptureFragment fragment;

    public CaptureWaitTask(DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.analyzing.get()) {
            fragment.mDelaysHandler.removeCallbacks(this);
            // Ja es pot ensenyar
            fragment.mHelpHandler.postDelayed(
                    fragment.mProgressHelpTask,
                    (fragment.getGenericDocumentState().obverse ? fragment.mAdvancedObverseDelay : fragment.mAdvancedReverseDelay) * 1000L);
            // Cleared so the flag must be set again before a later run acts.
            fragment.analyzing.set(false);
        } else {
            fragment.mDelaysHandler.postDelayed(this, fragment.mHelpDelay);
        }
    }
}
