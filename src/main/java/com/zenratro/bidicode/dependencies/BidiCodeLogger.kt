/*
 * Single-method sink for text messages, so callers log without choosing an output.
 */
package com.zenratro.bidicode.dependencies

interface BidiCodeLogger {
    fun log(message: String)
}
