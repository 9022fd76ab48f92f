/*
 * Per-pixel byte counts and JPEG quality for ImageUtils; the YUV count is halved where it is used.
 */
package com.zenratro.graphics

internal const val BYTES_IN_YUV = 3
internal const val BYTES_IN_RGBA = 4
internal const val JPEG_QUALITY = 95
