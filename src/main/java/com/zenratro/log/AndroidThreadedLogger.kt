/*
 * Forwards each log call to android.util.Log by posting a block to a Handler on the main looper,
 * so every write runs on the main thread in the order it was posted. Each overload captures its
 * arguments in a lambda and returns at once without waiting for the write. The format overloads
 * call String.format inside that block, so the formatting and any format error happen on the main
 * thread, not in the caller.
 */
package com.zenratro.log

import android.os.Handler
import android.os.Looper

/**
 * This [Logger] implementation provides a threading layer that allows non-UI threads to send log events
 * to the Android local logger. It is just a simple queue of logs appending the messages to the Android
 * local logger method call in the UI Thread.
 *
 */
class AndroidThreadedLogger : Logger {

    /**
     * Bound to the main looper whichever thread builds this logger, so posted blocks always run on
     * the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun d(tag: String, msg: String) {
        handler.post { android.util.Log.d(tag, msg) }
    }

    override fun d(tag: String, format: String, vararg arg: Any) {
        // The vararg array is formatted later on the main thread, so a mutable argument changed
        // after this call is logged in its later state.
        handler.post { android.util.Log.d(tag, String.format(format, *arg)) }
    }

    /**
     * msg may be null here and is passed unchanged, together with the throwable, to Log.d.
     */
    override fun d(tag: String, msg: String?, tr: Throwable) {
        handler.post { android.util.Log.d(tag, msg, tr) }
    }

    override fun e(tag: String, msg: String) {
        handler.post { android.util.Log.e(tag, msg) }
    }

    override fun e(tag: String, format: String, vararg arg: Any) {
        handler.post { android.util.Log.e(tag, String.format(format, *arg)) }
    }

    override fun e(tag: String, msg: String?, tr: Throwable) {
        handler.post { android.util.Log.e(tag, msg, tr) }
    }

    override fun i(tag: String, msg: String) {
        handler.post { android.util.Log.i(tag, msg) }
    }

    override fun i(tag: String, format: String, vararg arg: Any) {
        handler.post { android.util.Log.i(tag, String.format(format, *arg)) }
    }

    override fun i(tag: String, msg: String?, tr: Throwable) {
        handler.post { android.util.Log.i(tag, msg, tr) }
    }

    override fun v(tag: String, msg: String) {
        handler.post { android.util.Log.v(tag, msg) }
    }

    override fun v(tag: String, format: String, vararg arg: Any) {
        handler.post { android.util.Log.v(tag, String.format(format, *arg)) }
    }

    override fun v(tag: String, msg: String?, tr: Throwable) {
        handler.post { android.util.Log.v(tag, msg, tr) }
    }

    override fun w(tag: String, msg: String) {
        handler.post { android.util.Log.w(tag, msg) }
    }

    override fun w(tag: String, format: String, vararg arg: Any) {
        handler.post { android.util.Log.w(tag, String.format(format, *arg)) }
    }

    override fun w(tag: String, msg: String?, tr: Throwable) {
        handler.post { android.util.Log.w(tag, msg, tr) }
    }

    /**
     * Only the w and wtf groups have a throwable-only overload, which logs the stack trace without
     * a message.
     */
    override fun w(tag: String, tr: Throwable) {
        handler.post { android.util.Log.w(tag, tr) }
    }

    override fun wtf(tag: String, msg: String?) {
        handler.post { android.util.Log.wtf(tag, msg) }
    }

    override fun wtf(tag: String, format: String, vararg arg: Any) {
        handler.post { android.util.Log.wtf(tag, String.format(format, *arg)) }
    }

    override fun wtf(tag: String, msg: String?, tr: Throwable) {
        handler.post { android.util.Log.wtf(tag, msg, tr) }
    }

    /**
     * Log.wtf runs on the main thread like every other call here, so whatever it does happens
     * there rather than in the caller's thread.
     */
    override fun wtf(tag: String, tr: Throwable) {
        handler.post { android.util.Log.wtf(tag, tr) }
    }
}
