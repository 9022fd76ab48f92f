package com.zenratro.graphics

import android.graphics.Bitmap
import com.zenratro.camera.resolution.Resolution
import java.nio.ByteBuffer

class ImageUtils {

    companion object {


        init {
            libraries.forEach(System::loadLibrary)
        }

        @JvmStatic
        fun calculateBufferSizeForGrayscale(bitmap: Bitmap): Int {
            return calculateBufferSizeForGrayscale(
                width = bitmap.width,
                height = bitmap.height
            )
        }

        @JvmStatic
        fun calculateBufferSizeForGrayscale(dimension: Dimension): Int {
            return calculateBufferSizeForGrayscale(
                width = dimension.width,
                height = dimension.height
            )
        }

        @JvmStatic
        fun calculateBufferSizeForGrayscale(resolution: Resolution): Int {
            return calculateBufferSizeForGrayscale(
                width = resolution.width,
                height = resolution.height
            )
        }

        @JvmStatic
        fun calculateBufferSizeForRgba(bitmap: Bitmap): Int {
            return calculateBufferSizeForRgba(
                width = bitmap.width,
                height = bitmap.height
            )
        }

        @JvmStatic
        fun calculateBufferSizeForRgba(dimension: Dimension): Int {
            return calculateBufferSizeForRgba(
                width = dimension.width,
                height = dimension.height
            )
        }

        @JvmStatic
        fun calculateBufferSizeForRgba(resolution: Resolution): Int {
            return calculateBufferSizeForRgba(
                width = resolution.width,
                height = resolution.height
            )
        }

        @JvmStatic
        fun calculateBufferSizeForYuv(bitmap: Bitmap): Int {
            return calculateBufferSizeForYuv(
                width = bitmap.width,
                height = bitmap.height
            )
        }

        @JvmStatic
        fun calculateBufferSizeForYuv(dimension: Dimension): Int {
            return calculateBufferSizeForYuv(
                width = dimension.width,
                height = dimension.height
            )
        }

        @JvmStatic
        fun calculateBufferSizeForYuv(resolution: Resolution): Int {
            return calculateBufferSizeForYuv(
                width = resolution.width,
                height = resolution.height
            )
        }

        @JvmStatic
        fun calculateBufferSizeForYuv(width: Int, height: Int): Int {
            return width * height * BYTES_IN_YUV / 2
        }

        @JvmStatic
        fun calculateBufferSizeForGrayscale(width: Int, height: Int): Int {
            return width * height
        }

        @JvmStatic
        fun calculateBufferSizeForRgba(width: Int, height: Int): Int {
            return width * height * BYTES_IN_RGBA
        }
    }

    external fun crop(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int,
        x: Int,
        y: Int,
        newWidth: Int,
        newHeight: Int
    )

    external fun convertYuvToBgra(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int
    )

    external fun convertBgraToGrayscale(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int
    )

    external fun convertBgraToRgba(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int
    )

    external fun compressJpeg(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int
    ): Int

    external fun decompressJpeg(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int
    )

    external fun scaleTo(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int,
        scaleWidth: Int,
        scaleHeight: Int
    )

    external fun convertRgbaToGrayscale(
        fromBuffer: ByteBuffer,
        toBuffer: ByteBuffer,
        width: Int,
        height: Int
    )

    external fun convertRgbaToYuv(
        fromBuffer: ByteBuffer,
        toBuffer: ByteBuffer,
        width: Int,
        height: Int
    )

    external fun flipX(data: ByteBuffer, width: Int, height: Int)

    external fun flipY(data: ByteBuffer, width: Int, height: Int)

    external fun flip(data: ByteBuffer, width: Int, height: Int)

    external fun rotateUp(data: ByteBuffer, width: Int, height: Int, rotation: Int)

}
