/*
 * Stand-in for the native detector libraries (c++_shared, opencv_world, ImageAnalyzer and the Cascade, Template,
 * Passport and Rectangle detectors with their JNI bridges), which are computer-vision engines that cannot be had.
 * The bridge classes' former `external` functions hand on to this object. It works on the frame itself: the
 * candidate is the bounding box of the region whose luma differs from the frame's border, and the exposure, focus,
 * light-blob and camera-flash values are measured on the same luma. Every detector kind uses the same method.
 */
package com.zenratro.detect.spatial.bridge

import com.zenratro.detect.Request
import com.zenratro.graphics.Frame
import com.zenratro.graphics.ImageEncoding
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object NativeDetectorLibrary {

    /** Luma difference from the border's mean above which a pixel belongs to the object. */
    private const val DIFFERENCE_THRESHOLD = 40

    /** Fraction of a row (or column) that must differ for the row to count as part of the object. */
    private const val LINE_FRACTION = 0.02

    private val loaded = mutableSetOf<String>()
    private val nextReference = AtomicLong(1)
    private val detectors = ConcurrentHashMap<Long, String>()

    /** Stands for System.loadLibrary: the engine is on the JVM, so loading only records the name. */
    @JvmStatic
    fun loadLibrary(name: String) {
        synchronized(loaded) { loaded.add(name) }
    }

    @JvmStatic
    fun initialize(detector: String): Long {
        val reference = nextReference.getAndIncrement()
        detectors[reference] = detector
        return reference
    }

    @JvmStatic
    fun finish(reference: Long): Long {
        checkNotNull(detectors.remove(reference)) { "Unknown detector reference $reference." }
        return NULL_REFERENCE
    }

    @JvmStatic
    fun request(reference: Long, request: Request, result: IntermediateDetectionResult) {
        checkNotNull(detectors[reference]) { "Unknown detector reference $reference." }
        val frame = request.frame
        val width = frame.dimensions.width
        val height = frame.dimensions.height
        val luma = luma(frame)

        val box = findObject(luma, width, height)
        result.setCandidates(
            if (box == null) IntArray(0)
            else if (request.mirrored) intArrayOf(width - box[0] - box[2], box[1], box[2], box[3])
            else box
        )

        val analysis = request.imageAnalysis
        if (analysis.underExposureDetectionEnabled) {
            result.putUnderExposureValue(luma.count { it >= analysis.underExposureThreshold } / luma.size.toDouble())
        }
        if (analysis.overExposureDetectionEnabled) {
            result.putOverExposureValue(luma.count { it >= analysis.overExposureThreshold } / luma.size.toDouble())
        }
        if (analysis.outOfFocusDetectionEnabled) {
            result.putOutOfFocusValue(laplacianVariance(luma, width, height))
        }
        if (analysis.detectLightBlobs) {
            result.setLightBlobs(brightRegions(luma, width, height, analysis.lightBlobIntensity,
                analysis.lightBlobMinArea, analysis.lightBlobMaxArea))
        }
        if (analysis.detectCameraFlash) {
            result.setCameraFlashes(brightRegions(luma, width, height, analysis.cameraFlashIntensity,
                analysis.cameraFlashMinArea, analysis.cameraFlashMaxArea))
        }
    }

    /** The luma (0-255) of each pixel of the frame, row by row. */
    private fun luma(frame: Frame): IntArray {
        val width = frame.dimensions.width
        val height = frame.dimensions.height
        val pixels = width * height
        val data = frame.data.duplicate().apply { rewind() }
        val bytes = ByteArray(data.remaining()).also { data.get(it) }
        val encoding = frame.encoding
        if (encoding == ImageEncoding.YUV || encoding == ImageEncoding.GRAYSCALE) {
            return IntArray(pixels) { bytes[it].toInt() and 0xFF }
        }
        val size = bytes.size / pixels
        // Offsets of red, green and blue inside a pixel
        val (r, g, b) = when (encoding) {
            ImageEncoding.ARGB -> Triple(1, 2, 3)
            ImageEncoding.BGRA, ImageEncoding.BGR -> Triple(2, 1, 0)
            ImageEncoding.ABGR -> Triple(3, 2, 1)
            else -> Triple(0, 1, 2)
        }
        return IntArray(pixels) {
            val o = it * size
            ((bytes[o + r].toInt() and 0xFF) * 299 + (bytes[o + g].toInt() and 0xFF) * 587 +
                (bytes[o + b].toInt() and 0xFF) * 114) / 1000
        }
    }

    /** x, y, width and height of the region that differs from the border, or null if there is none. */
    private fun findObject(luma: IntArray, width: Int, height: Int): IntArray? {
        val ring = max(1, min(width, height) / 40)
        var sum = 0L
        var count = 0
        for (y in 0 until height) for (x in 0 until width) {
            if (x < ring || y < ring || x >= width - ring || y >= height - ring) {
                sum += luma[y * width + x]
                count++
            }
        }
        val background = (sum / count).toInt()
        val rows = IntArray(height)
        val columns = IntArray(width)
        for (y in 0 until height) for (x in 0 until width) {
            if (abs(luma[y * width + x] - background) > DIFFERENCE_THRESHOLD) {
                rows[y]++
                columns[x]++
            }
        }
        val top = rows.indexOfFirst { it > max(1.0, width * LINE_FRACTION) }
        val left = columns.indexOfFirst { it > max(1.0, height * LINE_FRACTION) }
        if (top < 0 || left < 0) return null
        val bottom = rows.indexOfLast { it > max(1.0, width * LINE_FRACTION) }
        val right = columns.indexOfLast { it > max(1.0, height * LINE_FRACTION) }
        return intArrayOf(left, top, right - left + 1, bottom - top + 1)
    }

    /** Variance of the 4-neighbour Laplacian: low values mean a blurred frame. */
    private fun laplacianVariance(luma: IntArray, width: Int, height: Int): Double {
        if (width < 3 || height < 3) return 0.0
        var sum = 0.0
        var squares = 0.0
        var n = 0
        for (y in 1 until height - 1) for (x in 1 until width - 1) {
            val i = y * width + x
            val l = (luma[i - 1] + luma[i + 1] + luma[i - width] + luma[i + width] - 4 * luma[i]).toDouble()
            sum += l
            squares += l * l
            n++
        }
        val mean = sum / n
        return squares / n - mean * mean
    }

    /** Bounding boxes (x, y, width, height each) of the 4-connected bright regions whose area is within limits. */
    private fun brightRegions(luma: IntArray, width: Int, height: Int, intensity: Double, minArea: Double, maxArea: Double): IntArray {
        val seen = BooleanArray(luma.size)
        val queue = IntArray(luma.size)
        val boxes = mutableListOf<Int>()
        for (start in luma.indices) {
            if (seen[start] || luma[start] < intensity) continue
            var head = 0
            var tail = 0
            queue[tail++] = start
            seen[start] = true
            var x0 = width; var y0 = height; var x1 = -1; var y1 = -1
            while (head < tail) {
                val i = queue[head++]
                val x = i % width
                val y = i / width
                x0 = min(x0, x); y0 = min(y0, y); x1 = max(x1, x); y1 = max(y1, y)
                for (j in intArrayOf(if (x > 0) i - 1 else -1, if (x < width - 1) i + 1 else -1,
                        if (y > 0) i - width else -1, if (y < height - 1) i + width else -1)) {
                    if (j >= 0 && !seen[j] && luma[j] >= intensity) {
                        seen[j] = true
                        queue[tail++] = j
                    }
                }
            }
            if (tail >= minArea && tail <= maxArea) {
                boxes.addAll(listOf(x0, y0, x1 - x0 + 1, y1 - y0 + 1))
            }
        }
        return boxes.toIntArray()
    }
}
