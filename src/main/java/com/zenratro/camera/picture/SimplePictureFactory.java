/*
 * Builds SimplePicture instances by copying byte arrays, int arrays or bitmaps into newly
 * allocated direct buffers positioned at zero. Every case then goes through the ByteBuffer
 * overload, which wraps the given buffer as is.
 */
package com.zenratro.camera.picture;

import android.graphics.Bitmap;

import com.zenratro.camera.resolution.Resolution;
import com.zenratro.graphics.ImageUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Simple {@link Picture Picture} instances factory methods.
 */
public class SimplePictureFactory implements PictureFactory {

    @Override
    public synchronized Picture create(byte[] bytes, Resolution resolution, int rotation, boolean yuv) {
        // After the put, flip moves the position back to zero and sets the limit to the data
        // length; for example, 3 bytes give position 0 and limit 3.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);

        buffer.put(bytes);

        ((Buffer) buffer).flip();

        // This overload marks the picture as not mirrored.
        return create(buffer, resolution, rotation, yuv, false);
    }

    @Override
    public synchronized Picture create(byte[] bytes, Resolution resolution, int rotation, boolean yuv, boolean mirrored) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);

        buffer.put(bytes);

        ((Buffer) buffer).flip();

        return create(buffer, resolution, rotation, yuv, mirrored);
    }

    @Override
    public synchronized Picture create(int[] pixels, Resolution resolution, int rotation, boolean yuv, boolean mirrored) {
        // Each int takes four bytes, so 100 pixels need 400 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(pixels.length * 4);

        buffer.asIntBuffer()
              .put(pixels);

        // the int view does not move this buffer's position, so only rewind it
        ((Buffer) buffer).rewind();

        return create(buffer, resolution, rotation, yuv, mirrored);
    }

    @Override
    public synchronized Picture create(Bitmap bitmap, Resolution resolution, int rotation, boolean yuv, boolean mirrored) {
        // The size comes from the given resolution rather than from the bitmap, so the two must
        // agree for the pixel copy to fit.
        ByteBuffer buffer = ByteBuffer.allocateDirect(ImageUtils.calculateBufferSizeForRgba(resolution));

        bitmap.copyPixelsToBuffer(buffer);

        ((Buffer) buffer).flip();

        return create(buffer, resolution, rotation, yuv, mirrored);
    }

    /**
     * The buffer is stored without a copy, so later changes to it show in the picture.
     */
    @Override
    public synchronized Picture create(ByteBuffer buffer, Resolution resolution, int rotation, boolean yuv, boolean mirrored) {
        return new SimplePicture(buffer, resolution, rotation, yuv, mirrored);
    }
}
