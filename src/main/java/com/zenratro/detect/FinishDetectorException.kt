package com.zenratro.detect

/**
 * Exception thrown when the [Detector] is no longer able to process frames.
 */
class FinishDetectorException : DetectorException {

    internal constructor(message: String?) : super(message)

    /**
     * Copies the cause's message so it is visible without unwrapping the cause.
     */
    internal constructor(cause: Throwable) : super(cause.message, cause)
}
