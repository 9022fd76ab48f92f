/*
 * Holds the native library names and the fallback values for each
 * CascadeSpatialObjectDetector.Builder setting left unset; the detector's companion object loads
 * these libraries when the class initializes, before any instance exists.
 */
@file:JvmName("CascadeSpatialObjectDetectorKt")

package com.zenratro.detect.spatial.bridge

/**
 * Passed one at a time, in this array order, to NativeDetectorLibrary.loadLibrary.
 */
internal val cascadeLibraries: Array<String> = arrayOf(
    "c++_shared",
    "opencv_world",
    "ImageAnalyzer",
    "CascadeDetector",
    "CascadeDetectorBridge"
)

/**
 * build copies this and the other defaults into Configuration, whose members initialize names for
 * the native side.
 */
internal const val DEFAULT_SCALE: Double = 1.1

internal const val DEFAULT_NEIGHBOURS: Int = 2

internal const val DEFAULT_MIN_DIMENSION_FACTOR_X: Int = 5

internal const val DEFAULT_MIN_DIMENSION_FACTOR_Y: Int = 5

internal const val DEFAULT_MAX_DIMENSION_FACTOR_X: Double = 1.5

internal const val DEFAULT_MAX_DIMENSION_FACTOR_Y: Double = 1.5

internal const val DEFAULT_TRANSFORMATION_FACTOR_X: Double = 0.0

internal const val DEFAULT_TRANSFORMATION_FACTOR_Y: Double = 0.0

internal const val DEFAULT_TRANSFORMATION_FACTOR_WIDTH: Double = 1.0

internal const val DEFAULT_TRANSFORMATION_FACTOR_HEIGHT: Double = 1.0
