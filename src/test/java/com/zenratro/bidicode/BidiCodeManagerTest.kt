package com.zenratro.bidicode

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.zenratro.bidicode.dependencies.AndroidVisionBidiCodeFinder
import com.zenratro.bidicode.dependencies.ResourcesBidiCodePlacementsProvider
import com.zenratro.bidicode.entities.BidiCodeRegion
import com.zenratro.di.CommonLibraryDepInjector
import com.zenratro.lib.entities.resources.Side
import com.zenratro.lib.entities.resources.bidicode.BidiType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BidiCodeManagerTest {

    private val documents = listOf("ES_IDCard_2021")
    private val regions = mutableListOf<BidiCodeRegion>()
    private val manager = BidiCodeManager(
        AndroidVisionBidiCodeFinder(),
        ResourcesBidiCodePlacementsProvider(CommonLibraryDepInjector.getBlockingResourcesDatabase(RuntimeEnvironment.getApplication())),
        null,
        object : IBidiCodeManagerDelegate {
            override fun bidiRegionFound(region: BidiCodeRegion) {
                regions.add(region)
            }
        }
    )

    /** A QR code with [text], drawn on a white background of [size] pixels. */
    private fun qr(text: String, size: Int = 320): BitMatrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)

    private fun assertFoundOnTheReverse(text: String) {
        val found = manager.waitUntilLastSearchCompletesAndGetFoundCodes().single()
        assertEquals(text, found.data)
        assertEquals(Side.REVERSE.id, found.placement.side)
        assertEquals(BidiType.QR_CODE.ordinal, found.placement.type)
        assertEquals(listOf(BidiCodeRegion(0.7F, 0.08F, 0.26F, 0.41F)), regions)
        assertTrue(manager.areAllCodesFoundForAllDocuments())
    }

    @Test
    fun readsTheReverseQrCodeOfAPictureAndPlacesIt() {
        val matrix = qr("IDESP BAA000589 99999999R")
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }

        manager.searchBidiCodesInBitmapFrame(bitmap, Side.OBVERSE.id, documents)
        assertTrue(manager.waitUntilLastSearchCompletesAndGetFoundCodes().isEmpty())
        manager.searchBidiCodesInBitmapFrame(bitmap, Side.REVERSE.id, documents)

        assertFoundOnTheReverse("IDESP BAA000589 99999999R")
    }

    @Test
    fun readsTheReverseQrCodeOfAPreviewFrame() {
        val matrix = qr("IDESP BAA000590 00000000T")
        val width = matrix.width
        val height = matrix.height
        val nv21 = ByteArray(width * height * 3 / 2) { 128.toByte() }
        for (y in 0 until height) for (x in 0 until width) {
            nv21[y * width + x] = (if (matrix[x, y]) 16 else 235).toByte()
        }

        manager.searchBidiCodesInFrame(ByteBuffer.wrap(nv21), width, height, Side.REVERSE.id, documents)

        assertFoundOnTheReverse("IDESP BAA000590 00000000T")
    }
}
