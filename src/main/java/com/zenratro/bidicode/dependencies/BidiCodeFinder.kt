package com.zenratro.bidicode.dependencies

import android.graphics.Bitmap

import com.zenratro.bidicode.entities.RawBidiCode
import com.zenratro.lib.entities.resources.bidicode.BidiType

import java.nio.ByteBuffer

/**
 * Finds barcodes of the requested types in a camera frame or a bitmap. When nothing is found, the
 * result is null rather than an empty list.
 */
interface BidiCodeFinder {
    /**
     * Search for barcodes in a YUV formatted image.
     * @param dataWidth The image width.
     * @param dataHeight The image height.
     * @param yuvData A [ByteBuffer] with NV21 data of an image.
     * @param toBeFoundBidiCodeTypes Barcode types to search for in [yuvData].
     * @return Returns a BidiCode element list if found, null otherwise.
     */
    fun search(yuvData: ByteBuffer, dataWidth: Int, dataHeight: Int, toBeFoundBidiCodeTypes: List<BidiType>): List<RawBidiCode>?
    /**
     * Search for barcodes in a bitmap.
     * @param bitmap Image to search in.
     * @param toBeFoundBidiCodeTypes Barcode types to search for in [bitmap].
     * @return Returns a BidiCode element list if found, null otherwise.
     */
    fun search(bitmap: Bitmap, toBeFoundBidiCodeTypes: List<BidiType>): List<RawBidiCode>?
}
