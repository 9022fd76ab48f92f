package com.zenratro.graphics

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.nio.ByteBuffer
import kotlin.math.abs

private val RED = byteArrayOf(-1, 0, 0, -1)
private val BLUE = byteArrayOf(0, 0, -1, -1)

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageUtilsTest {

    private val imageUtils = ImageUtils()

    /** An RGBA image, red on its left half and blue on its right half. */
    private fun halves(width: Int, height: Int): ByteBuffer {
        val buffer = ByteBuffer.allocateDirect(ImageUtils.calculateBufferSizeForRgba(width, height))
        for (y in 0 until height) for (x in 0 until width) buffer.put(if (x < width / 2) RED else BLUE)
        buffer.flip()
        return buffer
    }

    private fun pixel(buffer: ByteBuffer, width: Int, x: Int, y: Int) =
        ByteArray(4) { buffer.get((y * width + x) * 4 + it) }

    @Test
    fun cropRotateAndScaleMovePixelsWhereTheyBelong() {
        val cropped = ByteBuffer.allocateDirect(ImageUtils.calculateBufferSizeForRgba(10, 10))
        imageUtils.crop(halves(40, 20), cropped, 40, 20, 15, 5, 10, 10)
        assertArrayEquals(RED, pixel(cropped, 10, 4, 0))
        assertArrayEquals(BLUE, pixel(cropped, 10, 5, 9))

        // Turned a quarter clockwise, the 40x20 image is 20x40 with red on top
        val rotated = halves(40, 20)
        imageUtils.rotateUp(rotated, 40, 20, 90)
        assertArrayEquals(RED, pixel(rotated, 20, 0, 0))
        assertArrayEquals(BLUE, pixel(rotated, 20, 19, 39))

        val scaled = ByteBuffer.allocateDirect(ImageUtils.calculateBufferSizeForRgba(8, 4))
        imageUtils.scaleTo(halves(40, 20), scaled, 40, 20, 8, 4)
        assertArrayEquals(RED, pixel(scaled, 8, 0, 3))
        assertArrayEquals(BLUE, pixel(scaled, 8, 7, 0))
    }

    @Test
    fun jpegAndNv21RoundTripsKeepTheColours() {
        val jpeg = ByteBuffer.allocateDirect(ImageUtils.calculateBufferSizeForRgba(40, 20))
        val size = imageUtils.compressJpeg(halves(40, 20), jpeg, 40, 20)
        assertEquals(0xFF, jpeg.get(0).toInt() and 0xFF)
        assertEquals(0xD8, jpeg.get(1).toInt() and 0xFF)
        jpeg.limit(size)
        val decoded = ByteBuffer.allocateDirect(ImageUtils.calculateBufferSizeForRgba(40, 20))
        imageUtils.decompressJpeg(jpeg, decoded, 40, 20)
        assertClose(RED, pixel(decoded, 40, 5, 10))
        assertClose(BLUE, pixel(decoded, 40, 35, 10))

        val nv21 = ByteBuffer.allocateDirect(ImageUtils.calculateBufferSizeForYuv(40, 20))
        imageUtils.convertRgbaToYuv(halves(40, 20), nv21, 40, 20)
        val bgra = ByteBuffer.allocateDirect(ImageUtils.calculateBufferSizeForRgba(40, 20))
        imageUtils.convertYuvToBgra(nv21, bgra, 40, 20)
        val rgba = ByteBuffer.allocateDirect(ImageUtils.calculateBufferSizeForRgba(40, 20))
        imageUtils.convertBgraToRgba(bgra, rgba, 40, 20)
        assertClose(RED, pixel(rgba, 40, 5, 10))
        assertClose(BLUE, pixel(rgba, 40, 35, 10))
    }

    private fun assertClose(expected: ByteArray, actual: ByteArray) {
        for (i in expected.indices) {
            val difference = abs((expected[i].toInt() and 0xFF) - (actual[i].toInt() and 0xFF))
            assertTrue("channel $i: ${actual.toList()} differs from ${expected.toList()}", difference <= 12)
        }
    }
}
