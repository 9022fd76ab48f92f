package com.lanvotro.instrument.internal;

/**
 * Tells event data that follow their recording state of a change of it.
 */
final class StateNotifier {
    interface Target {
        void onStateChanged(boolean started, boolean paused, boolean ended);
    }

    static void onStateChanged(Target target, boolean started, boolean paused, boolean ended) {
        target.onStateChanged(started, paused, ended);
    }
}
