/*
 * Holds the inputs for one crop: a frame, the rectangle detected in it, and an optional reference
 * rectangle and viewport. The constructor is private, so instances come only from Builder.
 */
package com.zenratro.obj

import com.zenratro.graphics.Frame
import com.zenratro.math.geometry.Rectangle

class CropRequest private constructor(val frame: Frame, val detectedObject: Rectangle, val referenceObject: Rectangle? = null, val viewport: Rectangle? = null) {

    data class Builder(
        var detectedObject: Rectangle? = null,
        var frame: Frame? = null,
        var referenceObject: Rectangle? = null,
        var viewport: Rectangle? = null) {

        fun detectedObject(value: Rectangle) = apply { detectedObject = value }
        fun frame(value: Frame) = apply { frame = value }
        fun referenceObject(value: Rectangle) = apply { referenceObject = value }
        fun viewport(value: Rectangle) = apply { viewport = value }

        /**
         * Throws IllegalArgumentException if frame or detectedObject was never set; the two
         * optional rectangles may stay null.
         */
        @Throws(IllegalArgumentException::class)
        fun build() = CropRequest(
            frame = requireNotNull(frame),
            detectedObject = requireNotNull(detectedObject),
            referenceObject =  referenceObject,
            viewport = viewport)
    }
}
