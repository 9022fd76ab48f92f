/*
 * Integer codes for the ImageEncoding constants; no two are equal, so each code identifies one
 * layout.
 */
package com.zenratro.graphics

internal const val CODE_GRAYSCALE = 1
internal const val CODE_YUV = 3
internal const val CODE_ARGB = 5
internal const val CODE_RGBA = 7
internal const val CODE_BGRA = 11
internal const val CODE_ABGR = 13
internal const val CODE_BGR = 17
internal const val CODE_RGB = 19
