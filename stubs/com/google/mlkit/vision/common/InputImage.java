/*
 * Replacement for ML Kit's InputImage (ML Kit is not served): the image handed to BarcodeScanner.process,
 * either a Bitmap or NV21 bytes, with the members the project calls. The decoding is done by ZXing (see
 * com.google.mlkit.vision.barcode.BarcodeScanner).
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

public final class InputImage {
    private final Bitmap bitmap;
    private final byte[] nv21;
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, byte[] nv21, int width, int height, int rotationDegrees) {
        this.bitmap = bitmap;
        this.nv21 = nv21;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, null, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees);
    }

    public static InputImage fromByteBuffer(ByteBuffer byteBuffer, int width, int height, int rotationDegrees, int format) {
        if (format != ImageFormat.NV21) {
            throw new IllegalArgumentException("Only NV21 byte buffers are supported");
        }
        ByteBuffer copy = byteBuffer.duplicate();
        copy.rewind();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return new InputImage(null, bytes, width, height, rotationDegrees);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getNv21Bytes() {
        return nv21;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
