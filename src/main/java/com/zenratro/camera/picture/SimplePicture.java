package com.zenratro.camera.picture;

import com.zenratro.camera.resolution.Resolution;

import java.nio.ByteBuffer;

/**
 * Basic {@link Picture} implementation that can be used for general purpose. The content is stored in a byte buffer that may be recovered as a
 * {@link android.graphics.Bitmap} when required.
 */
class SimplePicture extends AbstractPicture {

    /**
     * Creates an instance of this class.
     * <p>
     *
     * @param buffer     Picture buffer.
     * @param resolution Original resolution where the picture was taken.
     * @param rotation   Rotation in degrees to apply to correct the picture after capture.
     * @param yuv        If the color space is YUV or RGB
     * @param mirrored   {@code true} if the picture is mirrored, {@code false} otherwise.
     */
    public SimplePicture(ByteBuffer buffer, Resolution resolution, int rotation, boolean yuv, boolean mirrored) {
        // Adds nothing to AbstractPicture. Because the class is package-private, outside code gets
        // instances through SimplePictureFactory.
        super(buffer, resolution, rotation, yuv, mirrored);
    }
}
