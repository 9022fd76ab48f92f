package com.lanvotro.instrument.internal;

/**
 * Whether the recording was stopped.
 */
final class SessionState {
    private static volatile boolean stopped;

    static boolean isStopped() {
        return stopped;
    }

    static void setStopped(boolean value) {
        stopped = value;
    }
}
