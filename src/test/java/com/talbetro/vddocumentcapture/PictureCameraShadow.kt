package com.talbetro.vddocumentcapture

import android.hardware.Camera
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera

/**
 * The camera device of the tests: Robolectric's camera, whose autofocus succeeds at once and whose picture is
 * the JPEG that [picture] makes at the camera's picture size (Robolectric's own hands out empty arrays).
 */
@Implements(Camera::class)
class PictureCameraShadow : ShadowCamera() {
    @RealObject
    private lateinit var realCamera: Camera

    @Implementation
    override fun setPreviewCallbackWithBuffer(callback: Camera.PreviewCallback?) {
        super.setPreviewCallbackWithBuffer(callback)
        current = this
    }

    // The preview size that the capture screen chose
    fun previewSize(): Camera.Size = realCamera.parameters.previewSize

    @Implementation
    override fun autoFocus(callback: Camera.AutoFocusCallback) {
        callback.onAutoFocus(true, realCamera)
    }

    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        val size = realCamera.parameters.pictureSize
        jpeg?.onPictureTaken(picture(size.width, size.height), realCamera)
    }

    companion object {
        @JvmStatic
        var picture: (Int, Int) -> ByteArray = { _, _ -> ByteArray(0) }

        // The camera whose preview the capture screen reads
        @JvmStatic
        var current: PictureCameraShadow? = null
    }
}
