package com.zenratro.detect.sequence.face.analysis

import com.zenratro.detect.Request
import com.zenratro.detect.sequence.SequentialAnalysis
import com.zenratro.detect.sequence.context.VideoFaceSequentialAnalysisContext
import com.zenratro.detect.sequence.face.score.VideoFaceScorekeeper
import com.zenratro.detect.sequence.score.Score
import com.zenratro.detect.spatial.SpatialDetectionResult
import kotlin.math.roundToInt

/**
 * Sequential analysis for a video stream face detection.
 */
class VideoFaceSequentialAnalysis private constructor(
    val score: Score,
    val scorekeeper: VideoFaceScorekeeper
) : SequentialAnalysis<VideoFaceSequentialAnalysisContext> {

    /**
     * Calculates the number of frames without a face before considering
     * that the face has been lost.
     *
     * @param context Analysis context.
     */
    fun calculateFramesWithoutFace(context: VideoFaceSequentialAnalysisContext) {
        // E.g. 30 fps over 0.5 s gives 15 frames; a limit that rounds to 0 turns the loss check
        // off.
        context.emptyFrameLimit = (context.fps * context.emptyFrameTime).roundToInt()
    }

    /**
     * Analyzes the scene captured by the camera.
     *
     * @param context Analysis context for accumulating results.
     * @param request Client request data.
     * @param spatialResult Spatial analysis result.
     */
    override fun analyze(context: VideoFaceSequentialAnalysisContext, request: Request, spatialResult: SpatialDetectionResult) {
        with(context) {
            calculateFramesWithoutFace(this)

            // Kept ahead of the loss check, which reads the score counters after the scorekeeper
            // has run.
            accept(scorekeeper)

            // Reset each frame, so objectLost is true only on the frame the limit is reached.
            objectLost = false
            objectDetected = false

            // Mark the face as lost after too many frames without it and reset that counter.
            if (emptyFrameLimit > 0 && this@VideoFaceSequentialAnalysis.score.notFound >= emptyFrameLimit) {
                objectLost = true
                // Clearing the counter means another full run of empty frames is needed before the
                // next loss.
                this@VideoFaceSequentialAnalysis.score.notFound = 0
            }
        }
    }

    data class Builder(
        private var score: Score? = null,
        private var scorekeeper: VideoFaceScorekeeper? = null
    ) {
        fun score(value: Score) = apply { this.score = value }

        fun scorekeeper(value: VideoFaceScorekeeper) = apply { this.scorekeeper = value }

        /**
         * Throws IllegalArgumentException when either part was not set.
         */
        fun build() = VideoFaceSequentialAnalysis(
            score ?: throw IllegalArgumentException("The score parameter can't be null"),
            scorekeeper ?: throw IllegalArgumentException("The scorekeeper parameter can't be null")
        )
    }
}
