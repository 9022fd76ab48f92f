package com.zenratro.util

/**
 *  Interface used to create [FpsCalculator] objects based on [TimeProvider]
 *
 */
internal interface FpsCalculatorFactory {
  fun create(): FpsCalculator
}
