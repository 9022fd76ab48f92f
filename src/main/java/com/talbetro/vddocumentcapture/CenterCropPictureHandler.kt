package com.talbetro.vddocumentcapture

import android.content.Context

import com.talbetro.vddocumentcapture.other.VDEnums
import com.zenratro.bidicode.entities.BidiCodeInfo
import com.zenratro.camera.picture.Picture
import com.zenratro.camera.resolution.Resolution
import com.zenratro.graphics.ImageUtils
import com.zenratro.math.geometry.Rectangle
import com.zenratro.math.geometry.Vector2
import com.zenratro.metadata.entities.ArtifactClass

import java.nio.ByteBuffer

import kotlin.math.roundToInt

/**
 * Processing task used on capture to handle an individual capture.
 *
 * In this version the task crops the image to a vertically centered band with the display's
 * aspect ratio (at most the full image height), compresses it to JPEG and delivers it to the delegate as a cut image before
 * delivering the full image.
 *
 * @param targetMegapixels a pixel budget to compress the image to, if necessary
 * @param context a shared context
 * @param delegate the broadcaster receiving the image this handler yields
 * @param captureType the type of image captured
 */
class CenterCropPictureHandler(
    context: Context,
    detection: Rectangle,
    targetMegapixels: Double,
    picture: Picture,
    artifactClass: ArtifactClass,
    captureType: VDEnums.VDCaptureType,
    delegate: CaptureEventListener,
    bidiCodes: List<BidiCodeInfo>,
    val displaySize: Vector2
) : PictureHandler(
    targetMegapixels,
    context,
    delegate,
    captureType,
    picture,
    detection,
    artifactClass,
    bidiCodes
) {
    /**
     * Crops a full-width band, vertically centered, whose height follows the display's aspect
     * ratio. For example, a 4000x3000 image on a 2340x1080 display gives a scale of 4000/2340 ≈
     * 1.709. The crop is then 1080 × 1.709 ≈ 1846 rows tall, starting at row (3000 − 1846) / 2 =
     * 577.
     */
    private fun cropToCenter(image: ByteBuffer, resolution: Resolution, detection: Rectangle) {
        // Scale the display height to the image width
        val scaleFactor = (resolution.width.toFloat() / displaySize.x).toDouble()
        // Capping at the image height keeps the band inside the image. When the display is
        // relatively taller than the image, the crop covers the full height and cropTop becomes 0.
        val cropHeight = (displaySize.y * scaleFactor).roundToInt().coerceAtMost(resolution.height)
        // Center the crop vertically
        val cropTop = ((resolution.height.toFloat() - cropHeight) / 2.0).roundToInt()
        val cropLeft = 0 // X is always 0
        val cropWidth = resolution.width
        // Both the cropped buffer and the JPEG output buffer are given this RGBA size for the crop
        // dimensions.
        val croppedSize = ImageUtils.calculateBufferSizeForRgba(cropWidth, cropHeight)

        // Crop image
        val croppedImage = ByteBuffer.allocateDirect(croppedSize)
        imageUtils.crop(
            image,
            croppedImage,
            resolution.width,
            resolution.height,
            cropLeft,
            cropTop,
            cropWidth,
            cropHeight
        )

        val outputBytes = ByteBuffer.allocateDirect(croppedSize)
        val compressedSize = imageUtils.compressJpeg(croppedImage, outputBytes, cropWidth, cropHeight)
        val compressedData = ByteArray(compressedSize).also {
            outputBytes.get(it)
        }
        // true marks this as the cut image; the full image follows with false from the base class.
        delegate.sendImageCaptured(compressedData, true)
    }

    /**
     * The cut image is sent before the full one. Swapping these calls changes the order the
     * delegate receives them.
     */
    override fun deliver(image: ByteBuffer, compressed: ByteArray, resolution: Resolution, detection: Rectangle) {
        cropToCenter(image, resolution, detection)
        super.deliver(image, compressed, resolution, detection)
    }
}
