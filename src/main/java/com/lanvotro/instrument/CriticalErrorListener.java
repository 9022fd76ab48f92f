package com.lanvotro.instrument;

/**
 * Told of the SDK's critical errors (for example a rooted device), with their code and message.
 */
public interface CriticalErrorListener {
    void onCriticalError(int code, String message);
}
