package com.lanvotro.instrument.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work (sending, the root check) in order on one thread.
 */
public final class TaskRunner {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "lanvotro");
        thread.setDaemon(true);
        return thread;
    });

    static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }
}
