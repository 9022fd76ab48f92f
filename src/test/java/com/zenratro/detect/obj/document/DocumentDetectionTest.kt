package com.zenratro.detect.obj.document

import com.zenratro.detect.Request
import com.zenratro.detect.obj.ObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.detect.sequence.document.WARMUP_MAX_FRAME_COUNT
import com.zenratro.detect.sequence.score.Score
import com.zenratro.di.CommonLibraryDepInjector
import com.zenratro.graphics.Frame
import com.zenratro.lib.entities.resources.Side
import com.zenratro.log.ILibraryLogger
import com.zenratro.math.geometry.Rectangle
import com.zenratro.vdlibraryimageprocessing.CaptureType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

private const val WIDTH = 160
private const val HEIGHT = 120
private val DOCUMENTS = listOf("ES_IDCard_2006", "ES_IDCard_2015")

@RunWith(RobolectricTestRunner::class)
class DocumentDetectionTest {

    private val context = RuntimeEnvironment.getApplication()
    private val card = Rectangle(40, 30, 80, 50)

    /** The analyzer the capture screen uses by default (advanced detection off), built as the screen builds it. */
    private fun analyzer(): ObjectDetector<SequentialDetectionResult> {
        val logger = object : ILibraryLogger {
            override fun log(tag: String, message: String) = Unit
        }
        val database = CommonLibraryDepInjector.getBlockingResourcesDatabase(context)
        return DefaultDocumentDetectorFactory(CaptureType.DOCUMENT, Side.OBVERSE, database, logger, DOCUMENTS)
            .createImageDocumentAnalyzer(context)
            .also { it.initialize() }
    }

    /** An NV21 preview frame: dark background, and a bright card where [card] is (if given). */
    private fun frame(card: Rectangle?): Frame {
        val nv21 = ByteArray(WIDTH * HEIGHT * 3 / 2) { if (it < WIDTH * HEIGHT) 30 else 128.toByte() }
        if (card != null) {
            val r = card.toRect()
            for (y in r.top until r.bottom) for (x in r.left until r.right) nv21[y * WIDTH + x] = 200.toByte()
        }
        return Frame.createYuv(nv21, WIDTH, HEIGHT)
    }

    /** The request for the next preview frame, 33 ms (30 fps) after the previous one. */
    private fun request(card: Rectangle?): Request {
        ShadowSystemClock.advanceBy(Duration.ofMillis(33))
        return Request.Builder()
            .frame(frame(card))
            .viewport(Rectangle(0, 0, WIDTH, HEIGHT))
            .referenceObject(this.card)
            .objectIdentifiers(DOCUMENTS)
            .build()
    }

    @Test
    fun cardIsFoundWhereItIsAndAnEmptyFrameGivesNothing() {
        val analyzer = analyzer()

        val found = analyzer.request(request(card)).spatialDetectionResult
        assertEquals(card, found.candidate)

        val empty = analyzer.request(request(null)).spatialDetectionResult
        assertTrue(empty.candidate.isEmpty())
        assertTrue(empty.candidates.isEmpty())
    }

    @Test
    fun scorekeepingReachesCaptureAfterTheRequiredHits() {
        val analyzer = analyzer()
        val score = Score()
        // Warmup frames are not analysed; after them each centred frame adds the score's weight to the total
        val expected = WARMUP_MAX_FRAME_COUNT + score.requiredHits / score.weight - 1

        val detected = (1..expected + 5).map { analyzer.request(request(card)).objectDetected }

        assertEquals(expected, detected.indexOf(true) + 1)

        val emptyFrames = analyzer()
        assertFalse((1..expected + 5).any { emptyFrames.request(request(null)).objectDetected })
    }
}
