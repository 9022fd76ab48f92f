package com.zenratro.util

/**
 *  Interface used to create [FpsCalculator] objects based on [TimeProvider]
 *
 */
interface FpsCalculatorFactory {
  /**
   * Returns a new calculator per call, so consumers measure independently.
   */
  fun create(): FpsCalculator
}
