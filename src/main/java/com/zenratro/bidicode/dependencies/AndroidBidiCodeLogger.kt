/*
 * Sends each message to Log.d as a debug entry under tag.
 */
package com.zenratro.bidicode.dependencies

import com.zenratro.log.Log

class AndroidBidiCodeLogger(
    val tag: String
) : BidiCodeLogger {
    override fun log(message: String) {
        Log.d(tag, message)
    }
}
