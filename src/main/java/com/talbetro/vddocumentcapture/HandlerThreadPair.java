package com.talbetro.vddocumentcapture;

import android.os.Handler;
import android.os.HandlerThread;

import com.zenratro.log.Log;

public final class HandlerThreadPair {

    public HandlerThread analysisThread = null;
    public Handler analysisHandler = null;
    public HandlerThread captureThread = null;
    public Handler captureHandler = null;

    // Drops pending work, quits the thread and waits up to 30 seconds for it to end
    public static void stopThread(final HandlerThread thread, final Handler handler) {
        handler.removeCallbacksAndMessages(null);
        thread.quit();
        try {
            thread.join(30000L);
        } catch (final InterruptedException e) {
            Log.e("HandlerThreadPair", e);
        }
    }
}
