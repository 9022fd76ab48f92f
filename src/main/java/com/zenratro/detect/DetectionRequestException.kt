package com.zenratro.detect

/**
 * Exception thrown when there is a problem in the request
 * for a specific detection process.
 */
class DetectionRequestException : DetectorException {

    internal constructor(message: String?) : super(message)

    /**
     * Reuses the cause's message so callers see it without unwrapping the cause.
     */
    internal constructor(cause: Throwable) : super(cause.message, cause)
}
