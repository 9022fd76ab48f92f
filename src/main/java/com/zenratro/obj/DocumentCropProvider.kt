package com.zenratro.obj

import com.zenratro.detect.Request
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.graphics.Dimension
import com.zenratro.graphics.Frame
import com.zenratro.graphics.ImageEncoding
import com.zenratro.graphics.ImageUtils
import com.zenratro.math.geometry.Rectangle
import com.zenratro.math.geometry.Vector2
import java.nio.ByteBuffer
import kotlin.math.roundToInt

/**
 * Class for documents object crops.
 *
 * @property imageUtils An instance of [ImageUtils].
 * @property objectDetector A [SpatialObjectDetector]
 * @property cropMargin The margin to be applied to the detected areas.
 */
internal class DocumentCropProvider(
    val imageUtils: ImageUtils = ImageUtils(),
    val objectDetector: SpatialObjectDetector,
    val cropMargin: Double = CROP_MARGIN
) : ObjectCropProvider {
    /**
     *  Creates a grayscale Frame.
     *
     *  @param src ByteBuffer with BGRA data.
     *  @param dimensions Dimensions of the image.
     *
     *  @result The grayscale Frame.
     */
    fun createGrayscaleFrame(
        src: ByteBuffer,
        dimensions: Dimension
    ): Frame {
        // Sized for the single-channel output; the BGRA source is only read.
        val bufferSize = ImageUtils.calculateBufferSizeForGrayscale(dimensions)
        val buffer = ByteBuffer.allocateDirect(bufferSize)

        imageUtils.convertBgraToGrayscale(
            src = src,
            dst = buffer,
            width = dimensions.width,
            height = dimensions.height
        )
        // Orientation is 0, so callers get the pixels as converted, with no rotation pending.
        return Frame(
            data = buffer,
            dimensions = dimensions,
            encoding = ImageEncoding.GRAYSCALE,
            orientation = 0
        )
    }

    /**
     * Crops the image to use the detectedObject as it is.
     *
     * @param src ByteBuffer with BGRA data.
     * @param dimensions Dimensions of the image.
     * @param detectedObject The object to be cropped.
     *
     * @return A frame cropped from [detectedObject].
     */
    fun cropObject(
        src: ByteBuffer,
        dimensions: Dimension,
        detectedObject: Rectangle
    ): Frame {
        val cropSize = Dimension(detectedObject.dimensions)
        val bufferSize = ImageUtils.calculateBufferSizeForRgba(dimensions)

        // Throws IllegalArgumentException before allocating when the computed size is not
        // positive.
        require(bufferSize > 0) {
            "The buffer for the crop can't be zero or negative."
        }

        val buffer = ByteBuffer.allocateDirect(bufferSize)
        // The frame is built before the crop is written; it wraps the same buffer that crop fills.
        val cropFrame = Frame(buffer, cropSize, ImageEncoding.BGRA, 0)

        // Rectangle position is rounded to the nearest pixel; the crop size comes from the
        // rectangle's own dimensions.
        imageUtils.crop(
            src = src,
            dst = buffer,
            width = dimensions.width,
            height = dimensions.height,
            x = detectedObject.position.x.roundToInt(),
            y = detectedObject.position.y.roundToInt(),
            newWidth = cropSize.width,
            newHeight = cropSize.height
        )
        return cropFrame
    }

    /**
     * Prepares the image to be processed.
     *
     * @param src ByteBuffer with BGRA data.
     * @param dimensions Dimensions of the image.
     * @param orientation Image orientation angle in degrees.
     *
     * @return The processed image.
     */
    fun preProcessImage(
        src: ByteBuffer,
        dimensions: Dimension,
        orientation: Int
    ): ByteBuffer {
        imageUtils.rotateUp(
            data = src,
            width = dimensions.width,
            height = dimensions.height,
            rotation = orientation
        )
        // Returns the same buffer instance that was passed in.
        return src
    }

    fun detectObject(
        request: CropRequest,
        processedFrame: Frame
    ): Rectangle {
        // Reference object and viewport are set only when present in the request; null leaves the
        // builder as is.
        val detectionRequest = Request.Builder()
            .frame(processedFrame)
            .let { request.referenceObject?.run(it::referenceObject) ?: it }
            .let { request.viewport?.run(it::viewport) ?: it }
            .actualDetection(request.detectedObject)
            .useCropAlgorithm(true)
            .objectIdentifiers(listOf("crop"))
            .build()

        // Throws IllegalArgumentException if initialize or finish reports false; finish is not
        // reached when request throws.
        require(objectDetector.initialize())
        val detectionResult = objectDetector.request(detectionRequest)
        require(objectDetector.finish())

        return detectionResult.candidate
    }

    /**
     * Scales a detected area to include a margin, and adjusts it so it
     * fits on the parent's area when possible.
     *
     * @param detectedObject The rectangle to apply the margin.
     * @param margin The margin to apply to the rectangle.
     * @param parentDimensions The parent boundary's dimensions.
     *
     * @return The new cropping area for the object.
     */
    fun scaleMargin(
        detectedObject: Rectangle,
        parentDimensions: Vector2,
        margin: Double
    ): Rectangle {
        // Example with margin 0.06: a 100x50 rectangle at (10,10) grows to 106x53 and moves to
        // (7,8.5), staying centred.
        val preferredSize = detectedObject.dimensions * (1.0 + margin)

        val offset = (preferredSize - detectedObject.dimensions) / 2.0

        var newPosition = detectedObject.position - offset

        // Clamping the position to zero keeps the grown size, so the area extends further right or
        // down instead.
        if (newPosition.x < 0.0) {
            newPosition = Vector2(0.0, newPosition.y)
        }

        if (newPosition.y < 0.0) {
            newPosition = Vector2(newPosition.x, 0.0)
        }

        val finalPosition = newPosition + preferredSize

        // Example: parent 100x100, the grown area at (0,0) with size 106x53 gives excess (6,-47),
        // so the width is cut to 100.
        val excess = finalPosition - parentDimensions

        var size = preferredSize

        if (excess.x > 0.0) {
            size = Vector2(size.x - excess.x, size.y)
        }

        if (excess.y > 0.0) {
            size = Vector2(size.x, size.y - excess.y)
        }

        return Rectangle(newPosition, size)
    }

    /**
     * The detection runs on the request frame, while cropping reads the buffer returned by
     * preProcessImage.
     */
    override fun request(request: CropRequest): CropResult {
        val processedFrame = request.frame
        val buffer = preProcessImage(
            src = processedFrame.data,
            dimensions = processedFrame.dimensions,
            orientation = processedFrame.orientation
        )

        var detectedObject = detectObject(request, processedFrame)

        // Fallback order: detector result, then the request's detected object, then the whole
        // frame.
        if (detectedObject.isEmpty()) {
            detectedObject = request.detectedObject
        }

        if (detectedObject.isEmpty()) {
            detectedObject = Rectangle(
                0,
                0,
                processedFrame.dimensions.width,
                processedFrame.dimensions.height
            )
        }

        val cropResultBuilder = CropResult.Builder()
            .request(request)

        // If every fallback is empty, the result has a crop area but no crop frame.
        if (detectedObject.isNotEmpty()) {
            detectedObject = scaleMargin(
                detectedObject = detectedObject,
                parentDimensions = processedFrame.dimensions.toPoint(),
                margin = cropMargin
            )

            cropResultBuilder.crop(
                value = cropObject(
                    buffer,
                    processedFrame.dimensions,
                    detectedObject
                )
            )
        }

        return cropResultBuilder.cropArea(detectedObject).build()
    }
}

private const val CROP_MARGIN: Double = 0.06
