package com.zenratro.util

/**
 * Lets TemporalFpsCalculator's clock be swapped without changing its arithmetic.
 */
interface TimeProvider {

    /**
     * Returns current timestamp in milliseconds
     *
     * Ideally it should be a monotonically
     * increasing timestamp
     * @see [android.os.SystemClock.elapsedRealtime]
     */
    fun getTimeInMillis(): Long
}
