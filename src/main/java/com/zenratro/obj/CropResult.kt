/*
 * Pairs a crop request with its cropped area and an optional cropped frame, and is built only
 * through Builder's chainable setters.
 */
package com.zenratro.obj

import com.zenratro.graphics.Frame
import com.zenratro.math.geometry.Rectangle

class CropResult private constructor(val request: CropRequest, val crop: Frame? = null, val cropArea: Rectangle) {

    data class Builder(
            var request: CropRequest? = null,
            var crop: Frame? = null,
            var cropArea: Rectangle? = null) {

        fun request(value: CropRequest) = apply { request = value }
        fun crop(value: Frame) = apply { crop = value }
        fun cropArea(value: Rectangle) = apply { cropArea = value }

        /**
         * Throws IllegalArgumentException when request or cropArea is unset; crop may stay null.
         */
        @Throws(IllegalArgumentException::class)
        fun build() = CropResult(
                request = requireNotNull(request),
                crop = crop,
                cropArea = requireNotNull(cropArea))
    }
}
