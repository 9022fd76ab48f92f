package com.zenratro.util;

import android.os.Handler;
import android.os.Looper;

public class Thread {

    /**
     * Run a custom action on ui thread.
     *
     * @param action the custom action to be run.
     * @return if the action was posted or not.
     */
    public static boolean runOnUiThread(Runnable action) {
        // Posts to the main looper even when already on the main thread, so the action always runs
        // later, never inline.
        Handler handler = new Handler(Looper.getMainLooper());
        return handler.post(action);
    }

}
