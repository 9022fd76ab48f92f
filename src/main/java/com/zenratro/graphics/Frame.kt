/*
 * Holds one image: its pixel buffer, size, pixel layout and an orientation in degrees. createBgra
 * keeps the caller's own buffer. The other factories copy into a new direct buffer and flip it, so
 * reading starts at position 0 and stops at the end of the data. naturalDimensions swaps width and
 * height for 90 and 270 degrees, and write refills the same buffer.
 */
package com.zenratro.graphics

import android.graphics.Bitmap
import java.nio.ByteBuffer

data class Frame(
    val data: ByteBuffer,
    val dimensions: Dimension,
    val encoding: ImageEncoding,
    val orientation: Int
) {

    companion object {
        @JvmStatic
        fun createBgra(
            buffer: ByteBuffer,
            width: Int,
            height: Int,
            orientation: Int = 0
        ) = Frame(
            data = buffer,
            dimensions = Dimension(
                width = width,
                height = height
            ),
            encoding = ImageEncoding.BGRA,
            orientation = orientation
        )

        @JvmStatic
        fun createRgb(bitmap: Bitmap, orientation: Int = 0) = Frame(
            data = ByteBuffer
                .allocateDirect(bitmap.width * bitmap.height * 3)
                .apply {
                    // getPixels yields one packed ARGB int per pixel. Shifting right by 16 and by
                    // 8 and narrowing with toByte keeps red, green and blue, so 0xFF336699 becomes
                    // 0x33, 0x66, 0x99 and alpha is dropped.
                    val pixels = IntArray(bitmap.width * bitmap.height)
                    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                    for (pixel in pixels) {
                        put((pixel shr 16).toByte())
                        put((pixel shr 8).toByte())
                        put(pixel.toByte())
                    }
                    flip()
                },
            dimensions = Dimension(
                width = bitmap.width,
                height = bitmap.height
            ),
            encoding = ImageEncoding.RGB,
            orientation = orientation
        )

        /**
         * Width and height are not checked against data.size.
         */
        @JvmStatic
        fun createRgb(data: ByteArray, width: Int, height: Int, orientation: Int = 0) = Frame(
            data = ByteBuffer
                .allocateDirect(data.size)
                .apply {
                    put(data)
                    flip()
                },
            dimensions = Dimension(
                width = width,
                height = height
            ),
            encoding = ImageEncoding.RGB,
            orientation = orientation
        )

        @JvmStatic
        fun createYuv(data: ByteArray, width: Int, height: Int, orientation: Int = 0) = Frame(
            data = ByteBuffer
                .allocateDirect(data.size)
                .apply {
                    put(data)
                    flip()
                },
            dimensions = Dimension(
                width = width,
                height = height
            ),
            encoding = ImageEncoding.YUV,
            orientation = orientation
        )
    }

    /**
     * Only exactly 90 or 270 swap the axes: 640x480 at 90 gives 480x640, while 0, 180, -90 or 450
     * leave it unchanged.
     */
    val naturalDimensions = if (orientation == ORIENTATION_90 || orientation == ORIENTATION_270)
        dimensions.flipAxis()
    else
        dimensions

    /**
     * Because of clear and then flip, the data spans bytes.size bytes from position 0; more bytes
     * than the capacity throw BufferOverflowException.
     */
    fun write(bytes: ByteArray) {
        this.data.clear()
        this.data.put(bytes)
        this.data.flip()
    }
}
