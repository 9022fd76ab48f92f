/*
 * Pixel layouts a Frame may carry, each tied to its own integer code.
 */
package com.zenratro.graphics

enum class ImageEncoding(
    val code: Int
) {
    GRAYSCALE(code = CODE_GRAYSCALE),
    YUV(code = CODE_YUV),
    ARGB(code = CODE_ARGB),
    RGBA(code = CODE_RGBA),
    BGRA(code = CODE_BGRA),
    ABGR(code = CODE_ABGR),
    BGR(code = CODE_BGR),
    RGB(code = CODE_RGB)
}
