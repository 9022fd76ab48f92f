package com.talbetro.vddocumentcapture;

public final class CaptureWaitTask implements Runnable {

    public final DocumentCaptureFragment activity;

    public CaptureWaitTask(DocumentCaptureFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public final void run() {
        if (activity.waitingForReady.get()) {
            activity.delayHandler.removeCallbacks(this);
            // Ja es pot ensenyar
            activity.helperHandler.postDelayed(
                    activity.helpTimeoutRunnable,
                    (activity.getGenericDocumentState().obverse ? activity.advancedObverseDelay : activity.advancedReverseDelay) * 1000L);
            activity.waitingForReady.set(false);
        } else {
            activity.delayHandler.postDelayed(this, activity.pollDelayMs);
        }
    }
}
