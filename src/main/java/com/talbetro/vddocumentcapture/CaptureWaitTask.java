package com.talbetro.vddocumentcapture;

public final class CaptureWaitTask implements Runnable {

    public final DocumentCaptureFragment activity;

    public CaptureWaitTask(DocumentCaptureFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public final void run() {
        if (activity.analyzing.get()) {
            activity.mDelaysHandler.removeCallbacks(this);
            // Ja es pot ensenyar
            activity.mHelpHandler.postDelayed(
                    activity.mProgressHelpTask,
                    (activity.getGenericDocumentState().obverse ? activity.mAdvancedObverseDelay : activity.mAdvancedReverseDelay) * 1000L);
            activity.analyzing.set(false);
        } else {
            activity.mDelaysHandler.postDelayed(this, activity.mHelpDelay);
        }
    }
}
