/*
 * Crops the detected document region, with a margin, out of the decoded RGBA image and sends it to
 * the listener as its own JPEG, then hands all inputs unchanged to the base class's deliver.
 */
package com.talbetro.vddocumentcapture

import android.content.Context
import com.talbetro.vddocumentcapture.other.VDEnums
import com.zenratro.bidicode.entities.BidiCodeInfo
import com.zenratro.camera.picture.Picture
import com.zenratro.camera.resolution.Resolution
import com.zenratro.graphics.ImageUtils.Companion.calculateBufferSizeForRgba
import com.zenratro.math.geometry.Rectangle
import com.zenratro.metadata.entities.ArtifactClass
import java.nio.ByteBuffer
import kotlin.math.roundToInt

internal class CroppedPictureTask(
        megapixelLimit: Double,
        context: Context,
        delegate: CaptureEventListener,
        captureType: VDEnums.VDCaptureType,
        picture: Picture,
        detection: Rectangle,
        artifactClass: ArtifactClass,
        bidiCodes: List<BidiCodeInfo>
) : PictureHandler(megapixelLimit, context, delegate, captureType, picture, detection, artifactClass, bidiCodes) {

    override fun deliver(image: ByteBuffer, compressed: ByteArray, resolution: Resolution, detection: Rectangle) {
        // The margin is 5% of the image height on each side, for example 150 px for a 3000 px high
        // image.
        val additionalPx = (resolution.height * 0.05).roundToInt()
        var x = detection.position.x.roundToInt() - additionalPx
        if (x < 0) x = 0
        var y = detection.position.y.roundToInt() - additionalPx
        if (y < 0) y = 0
        // When the left edge was clamped to 0, only the right margin is added. For example, with
        // detection x=1000, width 2000 and margin 150, x becomes 850 and width 2300.
        var width = detection.dimensions.x.roundToInt() + (if (0 == x) 1 else 2) * additionalPx
        // The width is trimmed so that the crop ends at the image's right border.
        if (x + width > resolution.width) width = resolution.width - x
        var height = detection.dimensions.y.roundToInt() + (if (0 == y) 1 else 2) * additionalPx
        if (y + height > resolution.height) height = resolution.height - y

        val bytes = calculateBufferSizeForRgba(width, height)
        val rgbaCropped = ByteBuffer.allocateDirect(bytes)
        imageUtils.crop(image, rgbaCropped, resolution.width, resolution.height, x, y, width, height)
        // The JPEG output buffer is given the same capacity as the cropped RGBA buffer.
        val jpegCropped = ByteBuffer.allocateDirect(bytes)
        val jpegCroppedCount = imageUtils.compressJpeg(rgbaCropped, jpegCropped, width, height)
        val bytesToSend = ByteArray(jpegCroppedCount)
        jpegCropped.get(bytesToSend)

        // The cropped JPEG goes out with the flag true before the base class delivers the full
        // image.
        delegate.sendImageCaptured(bytesToSend, true)

        super.deliver(image, compressed, resolution, detection)
    }
}
