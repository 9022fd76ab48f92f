/*
 * Base exception for logger failures, created with or without a message.
 */
package com.zenratro.logger

open class VDLoggerException : Exception {
    constructor()
    constructor(message: String) : super(message)
}
