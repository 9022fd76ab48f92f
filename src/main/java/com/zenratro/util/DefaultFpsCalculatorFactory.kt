package com.zenratro.util

import android.os.SystemClock

private const val BUFFER_SIZE = 5
private const val TIMEOUT_INTERVAL = 2000L

/**
 * [FpsCalculatorFactory] default implementation
 *
 * Creates [FpsCalculator] objects based on elapsed realtime in milliseconds
 *
 * Default configuration:
 * Ring buffer with fixed size 5
 * Uses a timeout interval of 2000 ms
 *
 */
internal class DefaultFpsCalculatorFactory : FpsCalculatorFactory {

  override fun create(): FpsCalculator {
    // elapsedRealtime is monotonic and keeps counting through deep sleep, so wall-clock changes
    // cannot produce negative or huge intervals.
    return TemporalFpsCalculator(BUFFER_SIZE, TIMEOUT_INTERVAL, object : TimeProvider {
      override fun getTimeInMillis(): Long {
        return SystemClock.elapsedRealtime()
      }
    })
  }
}
