package com.zenratro.detect

import com.zenratro.math.geometry.Rectangle
import com.zenratro.math.geometry.Vector2
import kotlin.math.roundToInt

/**
 * Helper class to build [ObjectPosition]s associated to a [DetectableObject].
 *
 * It will allow the creation of a [Rectangle] with a given aspect ratio contained
 * inside of another [Rectangle] (like a box to represent the document, plus an
 * image to represent a reference area).
 *
 * @property container Rectangle which dimensions are the actual the image dimensions
 * @property containee Rectangle which position is used as origin point when building the rectangle (0, 0 by default)
 * @property aspectRatio Aspect ratio expected of the [DetectableObject] associated to the [ReferenceObjectBuilder]
 */
class ReferenceObjectBuilder(
    private var containee: Rectangle? = null,
    private var container: Rectangle? = null,
    private var aspectRatio: Double = Double.NaN,
    private var scale: Double = 1.0
) {

    /**
     * Set [ReferenceObjectBuilder.aspectRatio] value.
     *
     * @param value Aspect ratio expected.
     */
    fun aspectRatio(value: Double): ReferenceObjectBuilder {
        aspectRatio = value
        return this
    }

    /**
     * Set [ReferenceObjectBuilder.containee] value.
     *
     * @param value Rectangle which position is used as origin point when building the rectangle
     */
    fun containee(value: Rectangle): ReferenceObjectBuilder {
        containee = value
        return this
    }

    /**
     * Set [ReferenceObjectBuilder.container] value.
     *
     * @param value Rectangle which dimensions are the actual the image dimensions.
     */
    fun container(value: Rectangle): ReferenceObjectBuilder {
        container = value
        return this
    }

    /**
     * Must be positive when build() runs. Any value other than 1.0 re-centres the scaled rectangle
     * in the container.
     */
    fun scale(value: Double): ReferenceObjectBuilder {
        scale = value
        return this
    }

    /**
     * Build the [Rectangle] containing all the necessary information about the position of the reference object.
     *
     * This [Rectangle] may be used as reference position for [ObjectPosition]
     * or [ValidationException]s such as [ObjectTooCloseException] or [ObjectTooFarException].
     *
     * @throws IllegalArgumentException If the builder contains invalid data.
     */
    fun build(): Rectangle {
        val referencePoint = containee
        val image = container
        val imageAspectRatio = aspectRatio
        // An unset aspect ratio stays NaN and fails the > 0 comparison, so aspectRatio() must be
        // called before build().
        require(imageAspectRatio != Double.NaN && imageAspectRatio > 0) {
            "Aspect ratio must be a positive number"
        }
        require(scale > 0) {
            "Scale must be a positive number"
        }
        requireNotNull(image) {
            "Container can't be null"
        }
        val dims = image.dimensions
        // Margins scale with image width. A 1920-wide image gives a factor of 1.5, so the top
        // margin is 45.
        val refFactor = dims.x / IMAGE_WIDTH_REFERENCE
        val fov = dims.x / dims.y

        var topLeftCorner: Vector2
        var dimensions: Vector2
        // For a 1280x720 container, fov is about 1.78. Aspect ratio 2.0 takes this branch: a side
        // margin of about 106.7, then 1066.7x533.3 at top about 93.3.
        if (aspectRatio > fov) {
            // The image will have some area completely out of camera's field of view
            val width = fov * IMAGE_WIDTH_MULTIPLIER * refFactor
            val realWidth = dims.x - width * 2.0
            val height = realWidth / aspectRatio
            val top = (dims.y - height) / 2.0
            topLeftCorner = Vector2(width, top)
            dimensions = Vector2(realWidth, height)
        } else {
            // The image will be entirely inside camera's field of view
            val top = refFactor * IMAGE_REFERENCE_TOP
            val realHeight = dims.y - top * 2.0
            val width = aspectRatio * realHeight
            val left = (dims.x - width) / 2.0
            topLeftCorner = Vector2(left, top)
            dimensions = Vector2(width, realHeight)
        }

        if (scale != 1.0) {
            dimensions *= scale
            // Scaling drops the margins and re-centres. Scale 0.5 on 990x660 in 1280x720 gives
            // 495x330 at (392.5, 195).
            topLeftCorner = (dims / 2.0) - (dimensions / 2.0)
        }

        referencePoint?.let {
            // Subtracting the containee's position makes the result relative to that rectangle
            // rather than to the container.
            topLeftCorner -= it.position
        }

        // roundToInt rounds half up and throws on NaN.
        return Rectangle(
            topLeftCorner.x.roundToInt(),
            topLeftCorner.y.roundToInt(),
            dimensions.x.roundToInt(),
            dimensions.y.roundToInt()
        )
    }
}
