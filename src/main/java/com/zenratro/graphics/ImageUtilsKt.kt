package com.zenratro.graphics

internal const val BYTES_IN_YUV = 3
internal const val BYTES_IN_RGBA = 4

internal val libraries = arrayOf(
    "c++_shared",
    "opencv_world",
    "ImageUtilsBridge"
)
