/*
 * Writes each message to standard output on its own line.
 */
package com.zenratro.bidicode.dependencies

class PlainJavaBidiCodeLogger : BidiCodeLogger {
    override fun log(message: String) {
        println(message)
    }
}
