package com.zenratro.detect

/**
 * Base class for detector-related exceptions.
 */
open class DetectorException : Exception {

    /**
     * This is the only public constructor; the message-only one is internal.
     */
    constructor(message: String?, cause: Throwable) : super(message, cause)

    internal constructor(message: String?) : super(message)
}
