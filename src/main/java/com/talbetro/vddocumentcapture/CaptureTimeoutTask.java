package com.talbetro.vddocumentcapture;

public final class CaptureTimeoutTask implements Runnable {

    public final DocumentCaptureFragment activity;

    public CaptureTimeoutTask(DocumentCaptureFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public final void run() {
        if (activity.waitingForReady.get()) {
            if (activity.shutterButtonShow && !activity.shutterLocked) {
                // Reprograma l'acció de mostrar el botó de capturar manualment segons el temps configurat per a la cara actual.
                activity.mainHandler.removeCallbacks(activity.shutterTimeoutRunnable);
                activity.shutterArmed.set(false);
                activity.hideShutterButton(); // Ocultem el botó.
                CaptureState state = activity.getGenericDocumentState();
                activity.mainHandler.postDelayed(
                        activity.shutterTimeoutRunnable,
                        (state.obverse ? activity.obverseSecondsWithoutShutter : activity.reverseSecondsWithoutShutter) * 1000L
                );
            }
        } else {
            activity.delayHandler.postDelayed(this, activity.pollDelayMs);
        }
    }
}
