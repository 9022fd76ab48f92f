/*
 * Layout constants for ReferenceObjectBuilder.build, scaled by image width over 1280.
 */
package com.zenratro.detect

internal const val IMAGE_WIDTH_REFERENCE = 1280.0
internal const val IMAGE_WIDTH_MULTIPLIER = 60.0
internal const val IMAGE_REFERENCE_TOP = 30.0
