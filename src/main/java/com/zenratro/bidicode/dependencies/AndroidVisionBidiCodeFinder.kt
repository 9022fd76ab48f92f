package com.zenratro.bidicode.dependencies

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect

import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.zenratro.bidicode.dependencies.AndroidVisionMapper.mapBarcodeFormat2BidiCodeType
import com.zenratro.bidicode.dependencies.AndroidVisionMapper.mapBidiCodeType2BarcodeFormat
import com.zenratro.bidicode.entities.RawBidiCode
import com.zenratro.lib.entities.resources.bidicode.BidiType

import java.nio.ByteBuffer

class AndroidVisionBidiCodeFinder : BidiCodeFinder {
    override fun search(yuvData: ByteBuffer, dataWidth: Int, dataHeight: Int, toBeFoundBidiCodeTypes: List<BidiType>): List<RawBidiCode>? {
        // Rotation 0 reads the NV21 buffer as it is. The width and height must match the buffer's
        // frame.
        val image = InputImage.fromByteBuffer(yuvData, dataWidth, dataHeight, 0, ImageFormat.NV21)

        return search(image, toBeFoundBidiCodeTypes)
    }

    override fun search(bitmap: Bitmap, toBeFoundBidiCodeTypes: List<BidiType>): List<RawBidiCode>? {
        val image = InputImage.fromBitmap(bitmap, 0)

        return search(image, toBeFoundBidiCodeTypes)
    }

    // -----------------------------------------------------------
    // Private
    // ----------------------------------------------------------- //

    private fun getOptionsForDetector(

        toBeFoundBidiCodeTypes: List<BidiType>

    ): BarcodeScannerOptions {

        // setBarcodeFormats takes a first format plus varargs, so the list is split into its head
        // and the rest. An empty list throws at index 0, so callers must pass at least one type.
        return if (toBeFoundBidiCodeTypes.size > 1) {

            BarcodeScannerOptions.Builder()

                .setBarcodeFormats(

                    mapBidiCodeType2BarcodeFormat(toBeFoundBidiCodeTypes[0]), // First BarcodeFormat

                    *toBeFoundBidiCodeTypes

                        .subList(1, toBeFoundBidiCodeTypes.size)

                        .map { mapBidiCodeType2BarcodeFormat(it) } // Mapped to IntArray

                        .toIntArray() // Rest BarcodeFormat as varargs

                ).build()

        } else {

            // With a single type, the rest is an empty array, so only that format is scanned.
            BarcodeScannerOptions.Builder()

                .setBarcodeFormats(

                    mapBidiCodeType2BarcodeFormat(toBeFoundBidiCodeTypes[0]), // First BarcodeFormat

                    *IntArray(0) // Rest BarcodeFormat as an empty int array

                ).build()

        }

    }

    private fun parseDetectedBarcodes(

        detected: List<Barcode>

    ): ArrayList<RawBidiCode>? {

        // When nothing is detected, this returns null rather than an empty list, matching the
        // finder contract.
        return if (detected.isNotEmpty()) {

            ArrayList<RawBidiCode>().apply {

                for (barcode in detected) {

                    // requireNotNull throws IllegalArgumentException if the scanner reports a
                    // format the mapper does not know. A missing bounding box becomes an empty
                    // Rect.
                    add(

                        RawBidiCode(

                            type = requireNotNull(mapBarcodeFormat2BidiCodeType(barcode.format)),

                            data = barcode.rawValue,

                            region = barcode.boundingBox ?: Rect()

                        )

                    )

                }

            }

        } else {

            null

        }

    }

    /**
     * Searches for BidiCode fragments in the specified [image].
     *
     * Only searches for fragments with a type that is present in [toBeFoundBidiCodeTypes].
     *
     * @param image The input image to search the BidiCode fragments in.
     * @param toBeFoundBidiCodeTypes List of [BidiType] that should be searched in [image].
     * @return If one or more BidiCode fragments are found, a list of [RawBidiCode] where the
     *      [RawBidiCode.value] is assigned to the found BidiCode fragment. Otherwise, it
     *      returns null.
     */
    private fun search(image: InputImage, toBeFoundBidiCodeTypes: List<BidiType>): ArrayList<RawBidiCode>? {

        // A new scanner is built on every call, so it is always configured with the types passed
        // in.
        val detector = BarcodeScanning.getClient(getOptionsForDetector(toBeFoundBidiCodeTypes))

        // Blocks until detection finishes. Tasks.await throws if called on the main thread, so
        // searches must run on a background thread.
        val barcodes = Tasks.await(detector.process(image))

        val parsed = parseDetectedBarcodes(detected = barcodes)

        // Releases the scanner created for this call, after its results have been copied.
        detector.close()

        return parsed

    }

}
