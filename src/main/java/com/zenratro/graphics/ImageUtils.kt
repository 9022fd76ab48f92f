/*
 * Converts, crops, scales, mirrors and rotates packed pixel images held in ByteBuffers, and sizes
 * the buffers they need. The companion's overloads all reduce to three width-and-height formulas.
 * Each instance method reads its input through the private read, builds the result in a fresh
 * array and stores it through write. Both helpers work on a duplicate from an absolute index, so
 * the callers' positions never move. Only decompressJpeg reads up to a limit, and only it checks
 * image sizes.
 */
package com.zenratro.graphics

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zenratro.camera.resolution.Resolution
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlin.math.roundToInt

class ImageUtils {

    companion object {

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

        /**
         * One luma byte per pixel plus half a byte of chroma: 640x480 needs 460800 bytes. Integer
         * division drops an odd half byte, so 3x3 gives 13.
         */
        @JvmStatic
        fun calculateBufferSizeForYuv(width: Int, height: Int): Int {
            return width * height * BYTES_IN_YUV / 2
        }

        @JvmStatic
        fun calculateBufferSizeForGrayscale(width: Int, height: Int): Int {
            return width * height
        }

        /**
         * Four bytes per pixel, as every BGRA and RGBA method here assumes.
         */
        @JvmStatic
        fun calculateBufferSizeForRgba(width: Int, height: Int): Int {
            return width * height * BYTES_IN_RGBA
        }
    }

    /**
     * Copies the [newWidth] x [newHeight] region at ([x], [y]) of a 4-byte-per-pixel image into [dst].
     */
    fun crop(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int,
        x: Int,
        y: Int,
        newWidth: Int,
        newHeight: Int
    ) {
        // Row r starts at ((y + r) * width + x) * 4 in src and lands packed at r * newWidth * 4 in
        // dst. For example, width 10, x 2 and y 3 put row 0 at byte 128. x + newWidth must not
        // exceed width.
        val row = ByteArray(newWidth * BYTES_IN_RGBA)
        for (r in 0 until newHeight) {
            read(src, ((y + r) * width + x) * BYTES_IN_RGBA, row)
            write(dst, r * row.size, row)
        }
    }

    /**
     * Converts an NV21 image into BGRA.
     */
    fun convertYuvToBgra(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int
    ) {
        // All of src is read before dst is written, so one buffer with room for the BGRA size can
        // serve as both.
        val yuv = read(src, 0, calculateBufferSizeForYuv(width, height))
        val bgra = ByteArray(calculateBufferSizeForRgba(width, height))
        val frameSize = width * height
        for (j in 0 until height) for (i in 0 until width) {
            val luma = (yuv[j * width + i].toInt() and 0xFF) - 16
            // Each 2x2 block shares one V,U pair, found in chroma row j/2 at i with its low bit
            // cleared. So i 4 and 5 read the same pair, with V first as NV21 stores it.
            val uv = frameSize + (j / 2) * width + (i and 1.inv())
            val v = (yuv[uv].toInt() and 0xFF) - 128
            val u = (yuv[uv + 1].toInt() and 0xFF) - 128
            // Coefficients are scaled by 1024 and shr 10 undoes the scaling: Y 235 with neutral
            // chroma gives 219 * 1192 shr 10 = 254 in each channel.
            val y1192 = 1192 * maxOf(luma, 0)
            // Bytes go out as blue, green, red, then opaque alpha.
            val o = (j * width + i) * BYTES_IN_RGBA
            bgra[o] = clamp((y1192 + 2066 * u) shr 10)
            bgra[o + 1] = clamp((y1192 - 833 * v - 400 * u) shr 10)
            bgra[o + 2] = clamp((y1192 + 1634 * v) shr 10)
            bgra[o + 3] = 0xFF.toByte()
        }
        write(dst, 0, bgra)
    }

    fun convertBgraToGrayscale(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int
    ) = toGrayscale(src, dst, width * height, red = 2, blue = 0)

    fun convertBgraToRgba(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int
    ) {
        // Swapping bytes 0 and 2 turns BGRA into RGBA and back again; green and alpha stay where
        // they are.
        val pixels = read(src, 0, calculateBufferSizeForRgba(width, height))
        for (o in pixels.indices step BYTES_IN_RGBA) {
            val blue = pixels[o]
            pixels[o] = pixels[o + 2]
            pixels[o + 2] = blue
        }
        write(dst, 0, pixels)
    }

    /**
     * Encodes an RGBA image as JPEG into [dst] (from its start, leaving its position) and returns the JPEG's size.
     */
    fun compressJpeg(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int
    ): Int {
        // Wrapping a fresh copy gives copyPixelsFromBuffer a buffer of its own, so the position of
        // src is untouched.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(read(src, 0, calculateBufferSizeForRgba(width, height))))
        // The JPEG's length is only known at this point, so dst needs spare room or write throws
        // BufferOverflowException. Because dst's position does not move, the returned size is how
        // callers find where the JPEG ends.
        val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }.toByteArray()
        bitmap.recycle()
        write(dst, 0, jpeg)
        return jpeg.size
    }

    /**
     * Decodes the JPEG held in [src] (from its start to its limit) into RGBA pixels in [dst].
     */
    fun decompressJpeg(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int
    ) {
        // Reads up to src's limit, so the caller must set the limit at the JPEG's end, for example
        // by flipping after filling the buffer.
        val jpeg = read(src, 0, src.limit())
        // Undecodable data and a wrong image size both end in IllegalArgumentException.
        val bitmap = requireNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)) { "The data is not a JPEG image." }
        require(bitmap.width == width && bitmap.height == height) {
            "The JPEG image is ${bitmap.width}x${bitmap.height}, not ${width}x$height."
        }
        val pixels = ByteBuffer.allocate(calculateBufferSizeForRgba(width, height))
        bitmap.copyPixelsToBuffer(pixels)
        bitmap.recycle()
        write(dst, 0, pixels.array())
    }

    /**
     * Scales a 4-byte-per-pixel image to [scaleWidth] x [scaleHeight] with bilinear filtering.
     */
    fun scaleTo(
        src: ByteBuffer,
        dst: ByteBuffer,
        width: Int,
        height: Int,
        scaleWidth: Int,
        scaleHeight: Int
    ) {
        val pixels = read(src, 0, calculateBufferSizeForRgba(width, height))
        val scaled = ByteArray(calculateBufferSizeForRgba(scaleWidth, scaleHeight))
        for (j in 0 until scaleHeight) {
            // Pixel centres are aligned: output row j samples source row (j + 0.5) * height /
            // scaleHeight - 0.5, floored at 0. Halving height 4 to 2 gives 0.5 and 2.5, which
            // average rows 0 and 1, then rows 2 and 3. At the bottom edge y1 is clamped, so the
            // last row blends with itself.
            val sy = maxOf(0.0, (j + 0.5) * height / scaleHeight - 0.5)
            val y0 = minOf(sy.toInt(), height - 1)
            val y1 = minOf(y0 + 1, height - 1)
            val fy = sy - y0
            for (i in 0 until scaleWidth) {
                val sx = maxOf(0.0, (i + 0.5) * width / scaleWidth - 0.5)
                val x0 = minOf(sx.toInt(), width - 1)
                val x1 = minOf(x0 + 1, width - 1)
                val fx = sx - x0
                // Each byte is filtered on its own, so the method works for RGBA and BGRA alike;
                // each result is rounded to the nearest integer.
                for (c in 0 until BYTES_IN_RGBA) {
                    fun at(x: Int, y: Int) = pixels[(y * width + x) * BYTES_IN_RGBA + c].toInt() and 0xFF
                    val top = at(x0, y0) * (1 - fx) + at(x1, y0) * fx
                    val bottom = at(x0, y1) * (1 - fx) + at(x1, y1) * fx
                    scaled[(j * scaleWidth + i) * BYTES_IN_RGBA + c] = (top * (1 - fy) + bottom * fy).roundToInt().toByte()
                }
            }
        }
        write(dst, 0, scaled)
    }

    /**
     * In RGBA, red is byte 0 and blue is byte 2.
     */
    fun convertRgbaToGrayscale(
        fromBuffer: ByteBuffer,
        toBuffer: ByteBuffer,
        width: Int,
        height: Int
    ) = toGrayscale(fromBuffer, toBuffer, width * height, red = 0, blue = 2)

    /**
     * Converts an RGBA image into NV21: the luma plane, then interleaved V and U for each 2x2 block.
     */
    fun convertRgbaToYuv(
        fromBuffer: ByteBuffer,
        toBuffer: ByteBuffer,
        width: Int,
        height: Int
    ) {
        val rgba = read(fromBuffer, 0, calculateBufferSizeForRgba(width, height))
        val yuv = ByteArray(calculateBufferSizeForYuv(width, height))
        var uv = width * height
        for (j in 0 until height) for (i in 0 until width) {
            val o = (j * width + i) * BYTES_IN_RGBA
            val r = rgba[o].toInt() and 0xFF
            val g = rgba[o + 1].toInt() and 0xFF
            val b = rgba[o + 2].toInt() and 0xFF
            // Coefficients are scaled by 256; adding 128 before shr 8 rounds instead of
            // truncating.
            yuv[j * width + i] = clamp(((66 * r + 129 * g + 25 * b + 128) shr 8) + 16)
            // Chroma comes from the top-left pixel of each 2x2 block, without averaging, written V
            // then U. Even sizes therefore give the layout that convertYuvToBgra reads. The uv + 1
            // check stops writing once the chroma area is full: 3x2 leaves three chroma bytes, so
            // only the first block's pair fits.
            if (j % 2 == 0 && i % 2 == 0 && uv + 1 < yuv.size) {
                yuv[uv++] = clamp(((112 * r - 94 * g - 18 * b + 128) shr 8) + 128)
                yuv[uv++] = clamp(((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128)
            }
        }
        write(toBuffer, 0, yuv)
    }

    /** Mirrors a 4-byte-per-pixel image left to right, in place. */
    fun flipX(data: ByteBuffer, width: Int, height: Int) =
        transform(data, width, height) { x, y -> (y * width + (width - 1 - x)) }

    /** Mirrors a 4-byte-per-pixel image top to bottom, in place. */
    fun flipY(data: ByteBuffer, width: Int, height: Int) =
        transform(data, width, height) { x, y -> ((height - 1 - y) * width + x) }

    /** Turns a 4-byte-per-pixel image by 180 degrees, in place. */
    fun flip(data: ByteBuffer, width: Int, height: Int) =
        transform(data, width, height) { x, y -> ((height - 1 - y) * width + (width - 1 - x)) }

    /**
     * Turns a 4-byte-per-pixel image clockwise by [rotation] degrees (a multiple of 90), in place; after 90 or
     * 270 degrees the buffer holds a [height] x [width] image.
     */
    fun rotateUp(data: ByteBuffer, width: Int, height: Int, rotation: Int) {
        // The rotation is normalised first, so -90 becomes 270 and 450 becomes 90; a value such as
        // 45 throws IllegalArgumentException.
        when ((rotation % 360 + 360) % 360) {
            0 -> Unit
            // Pixel (x, y) goes to row x, column height - 1 - y, so the left pixel of a 2x1 image
            // ends on top. Afterwards the caller must treat the image as height x width.
            90 -> transform(data, width, height) { x, y -> (x * height + (height - 1 - y)) }
            180 -> flip(data, width, height)
            // The pixel goes to row width - 1 - x, column y, so the left pixel ends at the bottom.
            270 -> transform(data, width, height) { x, y -> ((width - 1 - x) * height + y) }
            else -> throw IllegalArgumentException("Rotation $rotation is not a multiple of 90 degrees.")
        }
    }

    /** Moves each pixel (x, y) of the image to the pixel index that [target] gives. */
    private inline fun transform(data: ByteBuffer, width: Int, height: Int, target: (Int, Int) -> Int) {
        // Every pixel is copied into a separate array before anything is written back, which lets
        // pixels move within one buffer. target must give each of the width * height indices
        // exactly once.
        val pixels = read(data, 0, calculateBufferSizeForRgba(width, height))
        val moved = ByteArray(pixels.size)
        for (y in 0 until height) for (x in 0 until width) {
            System.arraycopy(pixels, (y * width + x) * BYTES_IN_RGBA, moved, target(x, y) * BYTES_IN_RGBA, BYTES_IN_RGBA)
        }
        write(data, 0, moved)
    }

    private fun toGrayscale(src: ByteBuffer, dst: ByteBuffer, pixels: Int, red: Int, blue: Int) {
        val colour = read(src, 0, pixels * BYTES_IN_RGBA)
        // The weights sum to 1000 and the division truncates: red 100, green 200 and blue 50 give
        // 153000 / 1000 = 153. Alpha is skipped.
        val gray = ByteArray(pixels) {
            val o = it * BYTES_IN_RGBA
            (((colour[o + red].toInt() and 0xFF) * 299 + (colour[o + 1].toInt() and 0xFF) * 587 +
                (colour[o + blue].toInt() and 0xFF) * 114) / 1000).toByte()
        }
        write(dst, 0, gray)
    }

    /**
     * Keeps values within 0..255 before narrowing, because toByte alone would wrap 256 to 0.
     */
    private fun clamp(value: Int): Byte = value.coerceIn(0, 255).toByte()

    /** Reads bytes at an absolute index, leaving the buffer's position as it was. */
    private fun read(buffer: ByteBuffer, index: Int, target: ByteArray) {
        // duplicate shares the content but has its own position and limit. clear resets these to 0
        // and the capacity, so the caller's limit is ignored. get throws BufferUnderflowException
        // when too few bytes follow index.
        val view = buffer.duplicate()
        view.clear()
        view.position(index)
        view.get(target)
    }

    private fun read(buffer: ByteBuffer, index: Int, size: Int): ByteArray = ByteArray(size).also { read(buffer, index, it) }

    /** Writes bytes at an absolute index, leaving the buffer's position as it was. */
    private fun write(buffer: ByteBuffer, index: Int, bytes: ByteArray) {
        // put throws BufferOverflowException when the bytes would run past the capacity.
        val view = buffer.duplicate()
        view.clear()
        view.position(index)
        view.put(bytes)
    }
}
