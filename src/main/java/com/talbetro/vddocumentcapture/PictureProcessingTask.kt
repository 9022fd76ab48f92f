/*
 * Runs on a worker to turn a captured JPEG into the final document image. It decodes the JPEG to
 * RGBA, scales it down when it is well over the megapixel limit and has the optimal aspect ratio,
 * then rotates it upright. It encodes the result to JPEG again only if it was scaled or rotated. A
 * SHA-256 hash of the artifact class name is appended, and capture metadata is written into the
 * bytes. A subclass's deliver gets the processed RGBA, the final bytes, the resolution and the
 * detection rectangle mapped into that resolution. After that, the listener's finishOnUiThread is
 * called.
 */
package com.talbetro.vddocumentcapture

import android.content.Context
import com.talbetro.vddocumentcapture.other.VDEnums
import com.zenratro.bidicode.entities.BidiCodeInfo
import com.zenratro.camera.picture.Picture
import com.zenratro.camera.resolution.Resolution
import com.zenratro.graphics.ImageUtils
import com.zenratro.graphics.ImageUtils.Companion.calculateBufferSizeForRgba
import com.zenratro.log.Log
import com.zenratro.math.geometry.Matrix
import com.zenratro.math.geometry.Rectangle
import com.zenratro.math.geometry.Vector2
import com.zenratro.metadata.ExifMetadataIO
import com.zenratro.metadata.entities.ArtifactClass
import com.zenratro.metadata.entities.IntegrityCalculation
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.text.Charsets

abstract class PictureProcessingTask internal constructor(
        @JvmField val megapixelLimit: Double,
        @JvmField val context: Context,
        @JvmField val delegate: CaptureEventListener,
        captureType: VDEnums.VDCaptureType,
        @JvmField val picture: Picture,
        @JvmField val detection: Rectangle,
        @JvmField val artifactClass: ArtifactClass,
        @JvmField val bidiCodes: List<BidiCodeInfo>
) : Runnable {

    /**
     * Subclasses share this instance for their own crop and encode steps.
     */
    @JvmField
    val imageUtils = ImageUtils()

    override fun run() {
        // 0. obtain rgba
        val rotation = picture.rotation
        // The picture's buffer and resolution must be set, or these lines throw.
        var jpegBytes = picture.buffer!!
        val resolution = picture.resolution!!
        var processedDetection = detection
        val rgbaBuffer = ByteBuffer.allocateDirect(calculateBufferSizeForRgba(resolution.width, resolution.height))
        imageUtils.decompressJpeg(jpegBytes, rgbaBuffer, resolution.width, resolution.height)

        // 1. rescale if needed
        var processedRgbaByteBuffer = rgbaBuffer
        // Rotation alone is enough to force a new JPEG encode, even without scaling.
        var requiresRecompression = rotation != 0
        var processedResolution = resolution
        // Megapixels are counted in decimal here. For example, 4000×3000 is 12.0 MP, which with a
        // limit of 8 exceeds 8.5 and triggers scaling when the aspect ratio matches.
        if (resolution.width * resolution.height / 1E06 > megapixelLimit + 0.5 && abs(resolution.aspectRatio - Resolution.OPTIMAL_ASPECT_RATIO.aspectRatio) < 0.005f) {
            processedResolution = Resolution.findOptimalResolutionForMegapixels(megapixelLimit.toFloat())!!

            processedRgbaByteBuffer = ByteBuffer.allocateDirect(calculateBufferSizeForRgba(processedResolution.width, processedResolution.height))
            requiresRecompression = true
            imageUtils.scaleTo(rgbaBuffer, processedRgbaByteBuffer, resolution.width, resolution.height,
                    processedResolution.width, processedResolution.height)

            // The detection is scaled by the per-axis ratio of new to old size, for example 0.5
            // when 4000×3000 becomes 2000×1500.
            val scaleModifier = Vector2.from(processedResolution.toPoint()).div(Vector2.from(resolution.toPoint()))
            processedDetection = detection * Matrix.scale(scaleModifier.x, scaleModifier.y)
        }

        // 2. rotate upright if needed
        if (rotation != 0) {
            // The rotation is done in place on whichever RGBA buffer is current, scaled or
            // original.
            imageUtils.rotateUp(processedRgbaByteBuffer, processedResolution.width, processedResolution.height, rotation)
        }

        // 3. JPEG encode if the image was rescaled or rotated
        var processedJpegCount = jpegBytes.limit()
        if (requiresRecompression) {
            // The output buffer is sized for the full-resolution RGBA, which bounds the processed
            // image too.
            jpegBytes = ByteBuffer.allocateDirect(calculateBufferSizeForRgba(resolution.width, resolution.height))
            processedJpegCount = imageUtils.compressJpeg(processedRgbaByteBuffer, jpegBytes, processedResolution.width, processedResolution.height)
        }
        // The buffer is rewound before reading when it is not at its start, so the copy below
        // begins at the first JPEG byte.
        if (jpegBytes.position() != 0) {
            jpegBytes.flip()
        }
        val processedJpegBytes = ByteArray(processedJpegCount)
        jpegBytes.get(processedJpegBytes)

        // 4. calculate hash of the artifact class name
        // 5. append hash to jpeg bytes
        val hash = IntegrityCalculation.hashString(artifactClass.className.toByteArray(Charsets.UTF_8), "SHA-256")
        // The hash bytes are placed directly after the end of the JPEG data.
        var bytesToSend = ByteArray(processedJpegBytes.size + hash.size)
        System.arraycopy(processedJpegBytes, 0, bytesToSend, 0, processedJpegBytes.size)
        System.arraycopy(hash, 0, bytesToSend, processedJpegBytes.size, hash.size)

        try {
            bytesToSend = ExifMetadataIO.writeDocumentCaptureMetadata(context, "4.24.1",
                    bytesToSend, bidiCodes, artifactClass)
        } catch (e: IllegalStateException) {
            Log.e("PictureProcessingTask", e)
        }

        deliver(processedRgbaByteBuffer, bytesToSend, processedResolution, processedDetection)

        // This runs only after deliver returns normally.
        delegate.finishOnUiThread()
    }

    /**
     * The image is the scaled and rotated RGBA buffer. The detection is already mapped into the
     * given resolution.
     */
    abstract fun deliver(image: ByteBuffer, compressed: ByteArray, resolution: Resolution, detection: Rectangle)
}
