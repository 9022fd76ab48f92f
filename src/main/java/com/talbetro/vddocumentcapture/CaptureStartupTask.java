package com.talbetro.vddocumentcapture;

public final class CaptureStartupTask implements Runnable {
    public final DocumentCaptureFragment activity;

    public CaptureStartupTask(DocumentCaptureFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new ShowTickViewRunnable(this.activity));
    }
}
