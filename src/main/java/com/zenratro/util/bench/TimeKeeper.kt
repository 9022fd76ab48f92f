/*
 * Times nested intervals: start pushes a stamp, and end pops the latest and logs elapsed
 * milliseconds.
 */
package com.zenratro.util.bench

import com.zenratro.log.Log
import java.util.Stack

internal open class TimeKeeper {

  protected val queue = Stack<Long>()

  protected fun tick(): Long {
    return android.os.SystemClock.elapsedRealtime()
  }

  fun start(): Long {
    return queue.push(tick())
  }

  fun end(tag: String, message: String) {
    // Each end needs an earlier start, else pop throws.
    val previous = queue.pop()
    val now = tick()
    Log.w(tag, message, (now - previous))
  }
}
