/*
 * Restarts the delay before the manual shutter button may appear once analysis has begun, and
 * polls every mHelpDelay until then.
 */
package com.talbetro.vddocumentcapture;

public final class CaptureTimeoutTask implements Runnable {

    public final DocumentCaptureFragment fragment;

    public CaptureTimeoutTask(DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.analyzing.get()) {
            // Example: with the obverse setting at 5, the button timeout is reposted 5000 ms
            // later; the reverse setting is used for reverse states. Nothing changes when the
            // button is disabled or capture is manual.
            if (fragment.mShutterButtonShow && !fragment.manualCapture) {
                // Reprograma l'acció de mostrar el botó de capturar manualment segons el temps configurat per a la cara actual.
                fragment.mMainHandler.removeCallbacks(fragment.mShutterButtonTimeout);
                fragment.mShutterButtonAllowed.set(false);
                fragment.hideShutterButton(); // Ocultem el botó.
                CaptureState state = fragment.getGenericDocumentState();
                fragment.mMainHandler.postDelayed(
                        fragment.mShutterButtonTimeout,
                        (state.obverse ? fragment.mObverseSecondsWithoutShutterButtonObverse : fragment.mReverseSecondsWithoutShutterButtonReverse) * 1000L
                );
            }
        } else {
            fragment.mDelaysHandler.postDelayed(this, fragment.mHelpDelay);
        }
    }
}
