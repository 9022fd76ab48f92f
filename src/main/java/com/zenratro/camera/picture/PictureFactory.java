package com.zenratro.camera.picture;

import android.graphics.Bitmap;

import com.zenratro.camera.resolution.Resolution;

import java.nio.ByteBuffer;

/**
 * Factory methods for {@link Picture} instances.
 *
 */
public interface PictureFactory {

    /**
     * Creates an instance of {@link Picture}.
     * <p>
     *
     * @param bytes      Picture's content.
     * @param resolution Original resolution where the picture was taken.
     * @param rotation   Rotation in degrees to apply to correct the picture after capture.
     * @param yuv        If the color space is YUV or RGB
     * @return A picture instance.
     */
    Picture create(byte[] bytes, Resolution resolution, int rotation, boolean yuv);

    /**
     * Creates an instance of {@link Picture}.
     * <p>
     *
     * @param bytes      Picture's content.
     * @param resolution Original resolution where the picture was taken.
     * @param rotation   Rotation in degrees to apply to correct the picture after capture.
     * @param yuv        If the color space is YUV or RGB
     * @param mirrored   {@code true} if the picture is mirrored, {@code false} otherwise.
     * @return A picture instance.
     */
    Picture create(byte[] bytes, Resolution resolution, int rotation, boolean yuv, boolean mirrored);

    /**
     * Creates an instance of {@link Picture}.
     * <p>
     *
     * @param pixels     Picture's pixel content.
     * @param resolution Original resolution where the picture was taken.
     * @param rotation   Rotation in degrees to apply to correct the picture after capture.
     * @param yuv        If the color space is YUV or RGB
     * @param mirrored   {@code true} if the picture is mirrored, {@code false} otherwise.
     * @return A picture instance.
     */
    Picture create(int[] pixels, Resolution resolution, int rotation, boolean yuv, boolean mirrored);

    /**
     * Creates an instance of {@link Picture}.
     * <p>
     *
     * @param bitmap     Picture's content as a {@link Bitmap} instance.
     * @param resolution Original resolution where the picture was taken.
     * @param rotation   Rotation in degrees to apply to correct the picture after capture.
     * @param yuv        If the color space is YUV or RGB
     * @param mirrored   {@code true} if the picture is mirrored, {@code false} otherwise.
     * @return A picture instance.
     */
    Picture create(Bitmap bitmap, Resolution resolution, int rotation, boolean yuv, boolean mirrored);

    /**
     * Creates an instance of {@link Picture}.
     * <p>
     *
     * @param buffer     Picture's content as a {@link ByteBuffer}.
     * @param resolution Original resolution where the picture was taken.
     * @param rotation   Rotation in degrees to apply to correct the picture after capture.
     * @param yuv        If the color space is YUV or RGB
     * @param mirrored   {@code true} if the picture is mirrored, {@code false} otherwise.
     * @return A picture instance.
     */
    Picture create(ByteBuffer buffer, Resolution resolution, int rotation, boolean yuv, boolean mirrored);
}
