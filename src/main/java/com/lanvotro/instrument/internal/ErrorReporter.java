package com.lanvotro.instrument.internal;

import com.lanvotro.instrument.CriticalErrorListener;

/**
 * Reports a critical error to the app's listener, if it set one, and to the session's log.
 */
final class ErrorReporter {

    static void report(int code, String message, Throwable error) {
        CriticalErrorListener listener = ConfigSource.getInstance().getErrorListener();
        if (listener != null) {
            listener.onCriticalError(code, message);
        }
        EventLog.log(code, message, error);
    }
}
