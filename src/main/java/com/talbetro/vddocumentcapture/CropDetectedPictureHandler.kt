package com.talbetro.vddocumentcapture

import android.content.Context

import com.talbetro.vddocumentcapture.other.VDEnums
import com.zenratro.bidicode.entities.BidiCodeInfo
import com.zenratro.camera.picture.Picture
import com.zenratro.camera.resolution.Resolution
import com.zenratro.detect.spatial.bridge.DefaultSpatialObjectDetectorFactory
import com.zenratro.graphics.Frame
import com.zenratro.graphics.ImageUtils
import com.zenratro.math.geometry.Rectangle
import com.zenratro.metadata.entities.ArtifactClass
import com.zenratro.obj.CropRequest
import com.zenratro.obj.DocumentCropProviderFactory

import java.nio.ByteBuffer

/**
 * Processing task used on capture to handle an individual capture.
 *
 * In this version the task crops the image to the detected document bounds, compresses the crop
 * to JPEG and delivers it to the delegate as a cut image before delivering the full image.
 *
 * @param targetMegapixels a pixel budget to compress the image to, if necessary
 * @param context a shared context
 * @param delegate the broadcaster receiving the image this handler yields
 * @param captureType the type of image captured
 */
class CropDetectedPictureHandler(
    targetMegapixels: Double,
    context: Context,
    delegate: CaptureEventListener,
    captureType: VDEnums.VDCaptureType,
    picture: Picture,
    detection: Rectangle,
    artifactClass: ArtifactClass,
    bidiCodes: List<BidiCodeInfo>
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
     * Asks the document crop provider to extract the detected region from the full frame. The
     * result is then compressed to JPEG and sent as the cut image.
     */
    private fun downscaleAndCrop(image: ByteBuffer, resolution: Resolution, detection: Rectangle) {
        val objDetector = DefaultSpatialObjectDetectorFactory()
        val cropProvider = DocumentCropProviderFactory(
            imageUtils,
            objDetector
        )
        // The capture buffer is wrapped as a BGRA frame at the full capture resolution.
        val frame = Frame.createBgra(image, resolution.width, resolution.height, 0)
        val cropResult = cropProvider.create(context).request(
            CropRequest.Builder().frame(frame).detectedObject(detection).build()
        )

        // Throws IllegalArgumentException when the provider returns no crop. This happens before
        // super.deliver runs, so the full image is not delivered either.
        val cropped = requireNotNull(cropResult.crop)
        val croppedData = cropped.data
        val croppedDimensions = cropped.dimensions
        val outputSize = ImageUtils.calculateBufferSizeForRgba(croppedDimensions)
        val outputBytes = ByteBuffer.allocateDirect(outputSize)
        val compressedSize =
            imageUtils.compressJpeg(
                croppedData,
                outputBytes,
                croppedDimensions.width,
                croppedDimensions.height
            )

        // If the compressor advanced the position, flip sets the limit to the written end and
        // rewinds to 0. The read below then starts at the first JPEG byte.
        if (outputBytes.position() != 0) {
            outputBytes.flip()
        }

        // Copies exactly compressedSize bytes into a heap array for the delegate.
        val compressedData = ByteArray(compressedSize).also {
            outputBytes.get(it)
        }
        delegate.sendImageCaptured(compressedData, true)
    }

    /**
     * The cut image is sent before the full one, which comes from the base class.
     */
    override fun deliver(image: ByteBuffer, compressed: ByteArray, resolution: Resolution, detection: Rectangle) {
        downscaleAndCrop(image, resolution, detection)
        super.deliver(image, compressed, resolution, detection)
    }
}
