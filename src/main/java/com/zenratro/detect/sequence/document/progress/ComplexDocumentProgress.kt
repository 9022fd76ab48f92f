package com.zenratro.detect.sequence.document.progress

import kotlin.math.max

/**
 * Progress calculator subclass to calculate the progress assuming some margin for error on result lag
 */
@SuppressWarnings("ConstructorParameterNaming")
class ComplexDocumentProgress(
    /**
     * Maximum number of captured frames
     */
    val captureMaxFrameCount: Double,
    /**
     * Number of centered hits
     */
    val centeredHits: Double,
    val centeredMaxFrameCount: Double,
    /**
     * Max progress value
     */
    val progressMax: Double,
    /**
     * Total number of hits
     */
    val totalHits: Double,
    val weight: Double
) : DocumentProgress {
    /**
     * captureMaxFrameCount and centeredMaxFrameCount must be positive because
     * centeredMaxFrameCount is the lower bound of the divisor in calculate. Without that bound the
     * division could be by zero.
     */
    init {
        require(captureMaxFrameCount > 0.0) { "captureMaxFrameCount must be larger than zero" }
        require(centeredHits >= 0.0) { "centeredHits must be larger than or equal to zero" }
        require(centeredMaxFrameCount > 0.0) { "centeredMaxFrameCount must be larger than zero" }
    }

    /**
     * For example, 30 capture frames, 20 total hits at weight 2 and 5 centered hits give 30 - 10 +
     * 5 = 25. With a centeredMaxFrameCount of 10 the maximum stays 25, so progress is 5 / 25 * 100
     * = 20.
     */
    override fun calculate(): Double {
        //          Remaining frames reduced by the weighted hits, plus the centered hits, never below centeredMaxFrameCount
        val maximum = max(captureMaxFrameCount - totalHits / weight + centeredHits, centeredMaxFrameCount)

        //          Process progress
        val progress = centeredHits / maximum * progressMax
        // Only the upper end is capped. 12 centered hits over a maximum of 10 would give 120 and
        // return progressMax 100.
        return if (progress > progressMax) progressMax else progress
    }
}
