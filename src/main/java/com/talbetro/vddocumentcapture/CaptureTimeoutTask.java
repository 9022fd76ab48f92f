package com.talbetro.vddocumentcapture;

public final class CaptureTimeoutTask implements Runnable {

    public final DocumentCaptureFragment activity;

    public CaptureTimeoutTask(DocumentCaptureFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public final void run() {
        if (activity.analyzing.get()) {
            if (activity.mShutterButtonShow && !activity.manualCapture) {
                // Reprograma l'acció de mostrar el botó de capturar manualment segons el temps configurat per a la cara actual.
                activity.mMainHandler.removeCallbacks(activity.mShutterButtonTimeout);
                activity.mCaptureBlocked.set(false);
                activity.hideShutterButton(); // Ocultem el botó.
                CaptureState state = activity.getGenericDocumentState();
                activity.mMainHandler.postDelayed(
                        activity.mShutterButtonTimeout,
                        (state.obverse ? activity.mObverseSecondsWithoutShutterButtonObverse : activity.mReverseSecondsWithoutShutterButtonReverse) * 1000L
                );
            }
        } else {
            activity.mDelaysHandler.postDelayed(this, activity.mHelpDelay);
        }
    }
}
