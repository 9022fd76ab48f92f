package com.zenratro.bidicode.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

object BidiCodeUtils {

    /**
     * Rotate [Bitmap] by 90 degrees.
     *
     * @param bitmap [Bitmap] to convert.
     * @return [Bitmap] after rotation.
     */
    fun rotateBitmapDegree90(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(90f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Rotate YUV420 image by 90 degrees.
     *
     * @param data: YUV420 image to convert.
     * @return [ByteArray] after rotation.
     * @param imageWidth: Frame width.
     * @param imageHeight: Frame height.
     */
    fun rotateYUV420Degree90(data: ByteArray, imageWidth: Int, imageHeight: Int): ByteArray {
        // Output holds a Y plane of width*height bytes followed by an interleaved chroma plane
        // half that size; a 640x480 frame gives 460800 bytes.
        val yuv = ByteArray(imageWidth * imageHeight * 3 / 2)
        // Rotate the Y luma
        var i = 0
        for (x in 0..<imageWidth) {
            // The lower bound is 0, so each column is read from bottom to top, which turns the
            // frame clockwise.
            for (y in imageHeight - 1 downTo -1 + 1) {
                yuv[i] = data[y * imageWidth + x]
                i++
            }
        }
        // Rotate the U and V color components
        i = imageWidth * imageHeight * 3 / 2 - 1
        var x = imageWidth - 1
        // Chroma pairs are walked from the right edge while the output fills from its end; writing
        // x before x-1 backwards keeps each pair's byte order. Width must be even so the last pass
        // has x = 1.
        while (x > 0) {
            for (y in 0..<imageHeight / 2) {
                yuv[i] = data[imageWidth * imageHeight + y * imageWidth + x]
                i--
                yuv[i] = data[imageWidth * imageHeight + y * imageWidth + (x - 1)]
                i--
            }
            x -= 2
        }
        return yuv
    }

    fun calculateInSampleSize(
        options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int
    ): Int {

        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        // Example: 4000x3000 with a 1000x750 request gives 4, because 2000/4 falls below 1000.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize

    }

    fun decodeSampledBitmapFromResource(
        res: Resources,
        resId: Int,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap = BitmapFactory.Options().run {
        inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, resId, this)
        inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)
        // Must be reset, or the second decode returns no bitmap.
        inJustDecodeBounds = false
        BitmapFactory.decodeResource(res, resId, this)
    }

}
