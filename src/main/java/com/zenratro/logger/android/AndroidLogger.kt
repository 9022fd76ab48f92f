/*
 * Sends messages to the Android info log under a prefixed tag, guarding the session flag inherited
 * from the base class with its lock.
 */
package com.zenratro.logger.android

import android.content.Context
import android.util.Log
import com.zenratro.logger.AbstractLogger

private const val ANDROID = "ANDROID_"


class AndroidLogger : AbstractLogger() {

    private fun createTag(tag: String): String {
        return ANDROID + tag
    }

    override fun startSession(context: Context) {
        synchronized(lock) {
            isSessionStarted = true
        }
    }

    override fun log(tag: String, message: String) {
        synchronized(lock) {
            // Messages outside a session are dropped; tag "Net" logs as "ANDROID_Net".
            if (isSessionStarted) Log.i(createTag(tag), message)
        }
    }

    override fun endSession(isSuccessful: Boolean) {
        synchronized(lock) {
            isSessionStarted = false
        }
    }
}
