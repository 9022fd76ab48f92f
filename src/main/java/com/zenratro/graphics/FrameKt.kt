/*
 * Orientation degrees at which Frame.naturalDimensions swaps width and height.
 */
package com.zenratro.graphics

internal const val ORIENTATION_90 = 90
internal const val ORIENTATION_270 = 270
