/*
 * Tuning constants that the rectangle detector's builder uses as defaults.
 */
@file:JvmName("RectangleSequenceObjectDetectorKt")

package com.zenratro.detect.sequence.document

const val RECTANGLE_MIN_REQUIRED_HITS_FOR_CAPTURE = 10
const val RECTANGLE_TOO_FAR_SCALE = 0.8
