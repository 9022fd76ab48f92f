package com.talbetro.vddocumentcapture

import android.content.Context

import com.talbetro.vddocumentcapture.other.VDEnums
import com.zenratro.bidicode.entities.BidiCodeInfo
import com.zenratro.camera.picture.Picture
import com.zenratro.camera.resolution.Resolution
import com.zenratro.math.geometry.Rectangle
import com.zenratro.metadata.entities.ArtifactClass

import java.nio.ByteBuffer

/**
 * Processing task used on capture to handle an individual capture.
 *
 * This version delivers the compressed image to the delegate as a full, uncut image.
 *
 * @param targetMegapixels a pixel budget to compress the image to, if necessary
 * @param context a shared context
 * @param delegate the broadcaster receiving the image this handler yields
 * @param captureType the type of image captured
 */
open class PictureHandler(
    targetMegapixels: Double,
    context: Context,
    delegate: CaptureEventListener,
    captureType: VDEnums.VDCaptureType,
    picture: Picture,
    detection: Rectangle,
    artifactClass: ArtifactClass,
    bidiCodes: List<BidiCodeInfo>
) : PictureProcessingTask(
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
     * Sends the already compressed full image with false, meaning not cut. Subclasses send their
     * cut image before calling this.
     */
    override fun deliver(image: ByteBuffer, compressed: ByteArray, resolution: Resolution, detection: Rectangle) {
        delegate.sendImageCaptured(compressed, false)
    }
}
