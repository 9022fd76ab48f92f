/*
 * Detector exception built from a message or from a wrapped cause's message.
 */
package com.zenratro.detect

class InitializeDetectorException : DetectorException {

    internal constructor(message: String?) : super(message)

    internal constructor(cause: Throwable) : super(cause.message, cause)
}
