/*
 * Implements all the log overloads except log(String, String), which subclasses provide along with
 * startSession and endSession. Tag overloads pass tag.name, and format overloads apply
 * String.format before forwarding.
 */
package com.zenratro.logger

import android.os.Bundle

/**
 *
 * Abstract logger that routes every [Logger] log overload to log(tag, message).
 *
 */
abstract class AbstractLogger : Logger {

    /**
     * Marked volatile so a session flag set by one thread is seen by other threads without taking
     * the lock.
     */
    @Volatile
    protected var isSessionStarted: Boolean = false
    protected val lock: Any = Any() //Threads synchronisation

    override fun log(tag: String, message: String, params: Bundle) {
        // The Bundle is dropped here unless a subclass overrides this overload.
        log(tag, message)
    }

    override fun log(tag: String, message: String, vararg args: Any) {
        log(tag, String.format(message, *args))
    }

    override fun log(tag: String, message: String, params: Bundle, vararg args: Any) {
        log(tag, String.format(message, *args), params)
    }

    override fun log(tag: Logger.Tag, message: String) {
        // tag.name is the constant's name, so Tag.FPS is logged under the tag "FPS".
        log(tag.name, message)
    }

    override fun log(tag: Logger.Tag, message: String, vararg args: Any) {
        log(tag.name, message, *args)
    }

    override fun log(tag: Logger.Tag, message: String, params: Bundle) {
        log(tag.name, message, params)
    }

    override fun log(tag: Logger.Tag, message: String, params: Bundle, vararg args: Any) {
        log(tag.name, message, params, *args)
    }
}
