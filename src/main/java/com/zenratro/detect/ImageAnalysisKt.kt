/*
 * Default values that ImageAnalysis takes for its exposure, focus, light blob and camera flash
 * settings; gray levels run 0 to 255.
 */
package com.zenratro.detect

internal const val OVER_EXPOSED_THRESHOLD: Int = 230
internal const val UNDER_EXPOSED_THRESHOLD: Int = 35
internal const val OUT_OF_FOCUS_THRESHOLD: Double = 600.0
/**
 * Areas are written as side times side, so 50*50 gives 2500.
 */
internal const val MIN_AREA_FOR_BRIGHT: Double = 50*50.0
internal const val MAX_AREA_FOR_BRIGHT: Double = 500*500.0
internal const val INTENSITY_FOR_BRIGHT: Double = 245.0
internal const val MIN_AREA_FOR_FLASH: Double = 15*15.0
internal const val MAX_AREA_FOR_FLASH: Double = 300*300.0
internal const val INTENSITY_FOR_FLASH: Double = 245.0
