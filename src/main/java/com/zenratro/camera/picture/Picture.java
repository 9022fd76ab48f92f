package com.zenratro.camera.picture;

import android.graphics.Bitmap;

import com.zenratro.camera.resolution.Resolution;
import com.zenratro.graphics.Frame;

import java.nio.ByteBuffer;

/**
 * Wrapper class representing a picture. In addition to the wrapped picture, some picture related data is provided too.
 */
public interface Picture {

    /**
     * @return {@code true} if the buffer is empty, {@code false} otherwise
     */
    boolean isEmpty();

    /**
     * Gets the buffer's content as an array of bytes.
     * <p>
     *
     * @return A byte array representing the buffer's content.
     */
    byte[] getRawDataAsBytes();

    /**
     * Gets the buffer's content as an array of integers.
     * <p>
     *
     * @return An int array representing the buffer's content.
     */
    int[] getRawDataAsIntArray();

    /**
     * Gets the buffer's content as a {@link android.graphics.Bitmap}.
     * <p>
     *
     * @return A {@link android.graphics.Bitmap} that contains a bitmap representing the buffer's content.
     */
    Bitmap getBitmap();

    /**
     * Gets a concrete implementation type of raw data.
     *
     * @return An object representing the raw data.
     */
    Object getRawData();

    /**
     * Converts the picture to a {@link Frame} so it can be used for any other image processing (like face detection, OCR, etc).
     * <p>
     *
     * @return A frame containing the picture data.
     */
    Frame toFrame();

    /**
     * Returns this picture's buffer.
     *
     * @return Picture buffer;
     */
    ByteBuffer getBuffer();

    /**
     * @return Resolution where the picture was taken
     */
    Resolution getResolution();

    /**
     * @return Rotation in degrees to apply to correct the picture after capture.
     */
    int getRotation();

    /**
     * @return {@code true} if the picture is mirrored, {@code false} otherwise.
     */
    boolean isMirrored();
}
