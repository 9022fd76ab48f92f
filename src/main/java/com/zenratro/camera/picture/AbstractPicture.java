package com.zenratro.camera.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenratro.camera.resolution.Resolution;
import com.zenratro.graphics.Dimension;
import com.zenratro.graphics.Frame;
import com.zenratro.graphics.ImageEncoding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Common superclass for all the {@link Picture} classes.
 *
 */
abstract class AbstractPicture implements Picture {
    
    /**
     * May be null. isEmpty and the getRawDataAs methods check for this, but getRawData and toFrame
     * require a non-null buffer.
     */
    protected final ByteBuffer buffer;
    
    /** {@code true} if this picture is mirrored, {@code false} otherwise. */
    protected final boolean mirrored;
    
    protected final Resolution resolution;
    
    protected final int rotation;

    protected final boolean yuv;
    
    protected volatile Bitmap bitmap;
    
    /**
     * Creates an instance of this class.
     * <p>
     * @param buffer       Picture buffer.
     * @param resolution   Original resolution where the picture was taken.
     * @param rotation     Rotation in degrees to apply to correct the picture after capture.
     * @param yuv          If the color space is YUV or RGB
     * @param mirrored     {@code true} if the picture is mirrored, {@code false} otherwise.
     */
    public AbstractPicture(ByteBuffer buffer, Resolution resolution, int rotation, boolean yuv, boolean mirrored) {
        this.buffer = buffer;
        this.mirrored = mirrored;
        this.resolution = resolution;
        this.rotation = rotation;
        this.yuv = yuv;
    }

    @Override
    public boolean isEmpty() {
        if (buffer == null) {
            return true;
        } else {
            return (buffer.capacity() == 0);
        }
    }
    
    @Override
    public byte[] getRawDataAsBytes() {
        byte[] array = null;

        if (buffer != null) {
            // Copies up to capacity, not limit, after rewinding to position 0, so repeated calls
            // return the same bytes. The cast to Buffer keeps the call binary-compatible with
            // runtimes where ByteBuffer does not override rewind.
            int capacity = buffer.capacity();

            ((Buffer) buffer).rewind();

            
            array = new byte[capacity];
            
            buffer.get(array);
        }

        return array;
    }

    @Override
    public int[] getRawDataAsIntArray() {
        int[] array = null;

        if (buffer != null) {
            ((Buffer) buffer).rewind();
            // The view starts at position 0 and keeps whole ints only. For example, 10 bytes give
            // 2 ints and the last 2 bytes are dropped.
            final IntBuffer intBuffer = buffer.asIntBuffer();

            final int capacity = intBuffer.capacity();

            array = new int[capacity];
            
            intBuffer.get(array);
        }

        return array;
    }

    @Override
    public synchronized Bitmap getBitmap() {
        // Decoded once under the lock and then cached. BitmapFactory returns null for data it
        // cannot decode, such as raw YUV or RGBA, so a failed decode is retried on every call.
        if (bitmap == null) {
            byte[] jpegBuffer = getRawDataAsBytes();
            
            bitmap = BitmapFactory.decodeByteArray(jpegBuffer, 0, jpegBuffer.length);
        }
        
        return bitmap;
    }

    @Override
    public Object getRawData() {
        byte[] bytes = new byte[buffer.capacity()];
        ((Buffer) buffer).rewind();
        
        buffer.get(bytes);
        
        return bytes;
    }
    
    @Override
    public Frame toFrame() {
        if(yuv) {
            // The frame wraps this same buffer rather than a copy. The yuv flag alone chooses the
            // encoding.
            return new Frame(buffer, new Dimension(resolution.width, resolution.height), ImageEncoding.YUV, rotation);
        } else {
            return new Frame(buffer, new Dimension(resolution.width, resolution.height), ImageEncoding.RGB, rotation);
        }
    }

    @Override
    public ByteBuffer getBuffer() {
        return buffer;
    }

    @Override
    public Resolution getResolution() {
        return resolution;
    }
    
    @Override
    public int getRotation() {
        return this.rotation;
    }
    
    @Override
    public boolean isMirrored() {
        return mirrored;
    }
}
