/*
 * Converts between the library's BidiType values and ML Kit barcode format constants in both
 * directions. Each BidiType maps to exactly one format, and each of those seven formats maps back
 * to the same BidiType. Any other format constant has no BidiType counterpart.
 */
package com.zenratro.bidicode.dependencies

import com.google.mlkit.vision.barcode.Barcode
import com.zenratro.lib.entities.resources.bidicode.BidiType

object AndroidVisionMapper {

    /**
     * The when has no else branch, so adding a BidiType constant fails to compile until a matching
     * format branch is added here.
     */
    fun mapBidiCodeType2BarcodeFormat(from: BidiType): Int {

        return when (from) {

            BidiType.CODE_39 -> {

                Barcode.FORMAT_CODE_39

            }

            BidiType.CODE_128 -> {

                Barcode.FORMAT_CODE_128

            }

            BidiType.DATA_MATRIX -> {

                Barcode.FORMAT_DATA_MATRIX

            }

            BidiType.ITF -> {

                Barcode.FORMAT_ITF

            }

            BidiType.PDF_417 -> {

                Barcode.FORMAT_PDF417

            }

            BidiType.QR_CODE -> {

                Barcode.FORMAT_QR_CODE

            }

            BidiType.CODABAR -> {

                Barcode.FORMAT_CODABAR

            }

        }

    }

    /**
     * Any format not listed falls to else and yields null, so callers must handle a missing
     * mapping rather than assume every detected format converts.
     */
    fun mapBarcodeFormat2BidiCodeType(from: Int): BidiType? {

        return when (from) {

            Barcode.FORMAT_CODE_39 -> {

                BidiType.CODE_39

            }

            Barcode.FORMAT_CODE_128 -> {

                BidiType.CODE_128

            }

            Barcode.FORMAT_DATA_MATRIX -> {

                BidiType.DATA_MATRIX

            }

            Barcode.FORMAT_ITF -> {

                BidiType.ITF

            }

            Barcode.FORMAT_PDF417 -> {

                BidiType.PDF_417

            }

            Barcode.FORMAT_QR_CODE -> {

                BidiType.QR_CODE

            }

            Barcode.FORMAT_CODABAR -> {

                BidiType.CODABAR

            }

            else -> {

                null

            }

        }

    }

}
