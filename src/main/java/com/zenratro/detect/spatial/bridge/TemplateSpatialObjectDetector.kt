package com.zenratro.detect.spatial.bridge

private val libraries = arrayOf(
    "c++_shared",
    "opencv_world",
    "ImageAnalyzer",
    "TemplateDetector",
    "TemplateDetectorBridge"
)

private const val MINIMUM_IMAGE_FACTOR = 0

private const val MINIMUM_PREVIOUS_MARGIN = 0

private const val MINIMUM_PYRAMID_FACTOR = 0

private const val MINIMUM_PYRAMID_RANGE = 1

private const val MINIMUM_ROI_FACTOR = 0

private const val MINIMUM_THRESHOLD_AREA = 0
