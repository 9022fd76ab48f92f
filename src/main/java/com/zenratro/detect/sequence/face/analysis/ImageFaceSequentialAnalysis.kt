package com.zenratro.detect.sequence.face.analysis

import com.zenratro.detect.Request
import com.zenratro.detect.sequence.SequentialAnalysis
import com.zenratro.detect.sequence.context.ImageFaceSequentialAnalysisContext
import com.zenratro.detect.sequence.face.score.ImageFaceScorekeeper
import com.zenratro.detect.sequence.score.Score
import com.zenratro.detect.spatial.SpatialDetectionResult
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity
import kotlin.math.roundToInt

private const val TIGHT = "tight"

/**
 * Sequential analysis for static scene face detection.
 */
class ImageFaceSequentialAnalysis private constructor(
    val score: Score,
    val scorekeeper: ImageFaceScorekeeper
) : SequentialAnalysis<ImageFaceSequentialAnalysisContext> {

    /**
     * Calculates the number of frames required for a specific time.
     *
     * Also updates the required hits to determine whether a detection has been made or not.
     *
     * @param context Analysis context.
     */
    fun calculateFramesForFoundThreshold(context: ImageFaceSequentialAnalysisContext) {
        // Frames needed at the current rate; e.g. 30 fps over 1.5 s rounds to 45, and a multiplier
        // of 0.8 then gives a threshold of 36.
        val framesForPicture = (context.fps * context.timeForPicture).roundToInt()
        score.veryCloseThreshold = (framesForPicture * context.framesForPictureVeryCloseMultiplier).roundToInt()
        score.middleDistanceThreshold = (framesForPicture * context.framesForPictureMiddleDistanceMultiplier).roundToInt()
        score.farDistanceThreshold = (framesForPicture * context.framesForPictureFarMultiplier).roundToInt()
        score.extremelyFarThreshold = (framesForPicture * context.framesForPictureExtremelyFarMultiplier).roundToInt()
        score.notCenteredThreshold = (framesForPicture * context.framesForPictureNotCenteredMultiplier).roundToInt()
        score.updateRequiredHits(framesForPicture)
    }

    /**
     * Calculates the distance to which the face is located based on the scores.
     *
     * @param context Context whose score counters are checked to determine positioning.
     */
    fun calculateProximity(context: ImageFaceSequentialAnalysisContext): TemplateProximity {
        val score = context.score
        return when {
            // Checked nearest first and the first match wins, so a later total branch can only
            // match when its threshold is lower than the ones before; comparisons are strict.
            score.total > score.veryCloseThreshold -> TemplateProximity.VERY_CLOSE
            score.total > score.middleDistanceThreshold -> TemplateProximity.MIDDLE_DISTANCE
            score.total > score.farDistanceThreshold -> TemplateProximity.FAR
            // The last two checks read their own counters rather than the total.
            score.far > score.extremelyFarThreshold -> TemplateProximity.EXTREMELY_FAR
            score.notCentered > score.notCenteredThreshold -> TemplateProximity.NOT_CENTERED
            else -> TemplateProximity.NOT_FOUND
        }
    }

    /**
     * Determines the minimum allowed portion of the face within the image.
     *
     * @param context Context containing the face proportion values.
     * @return Minimum face percentage.
     */
    fun determineMinimumFacePercentage(context: ImageFaceSequentialAnalysisContext): Double {
        val request = requireNotNull(context.request)
        // Case-insensitive; any other tightness value falls back to the normal fraction.
        return if (request.tightness.equals(TIGHT, true)) {
            context.minimumFaceFractionTight
        } else {
            context.minimumFaceFractionNormal
        }
    }

    /**
     * Analyzes the scene captured by the camera.
     *
     * @param context Analysis context for accumulating results.
     * @param request Client request data.
     * @param spatialResult Spatial analysis result.
     */
    override fun analyze(context: ImageFaceSequentialAnalysisContext, request: Request, spatialResult: SpatialDetectionResult) {
        // Throws before any context field is touched when no detection result is present.
        val detectionResult = requireNotNull(context.detectionResult)

        with(context) {
            // Thresholds are recomputed every frame so a changed fps takes effect before proximity
            // is calculated.
            calculateFramesForFoundThreshold(this)

            minimumFaceFraction = determineMinimumFacePercentage(this)
            relativeDistanceToCenter = detectionResult.geometricAnalysis.relativeDistanceToFocusPoint1D

            // Kept ahead of the detection and proximity checks, which read the score counters
            // after the scorekeeper has run.
            accept(scorekeeper)

            objectLost = false
            objectDetected = false

            // Inclusive, unlike the strict proximity comparisons.
            if (this@ImageFaceSequentialAnalysis.score.total >= this@ImageFaceSequentialAnalysis.score.requiredHits) {
                objectDetected = true
            }

            proximity = calculateProximity(this)
        }
    }

    data class Builder(
        var score: Score? = null,
        var scorekeeper: ImageFaceScorekeeper? = null
    ) {
        fun score(value: Score) = apply { this.score = value }

        fun scorekeeper(value: ImageFaceScorekeeper) = apply { this.scorekeeper = value }

        /**
         * Throws IllegalArgumentException when either part was not set.
         */
        fun build() = ImageFaceSequentialAnalysis(
            score ?: throw IllegalArgumentException("The score parameter can't be null"),
            scorekeeper ?: throw IllegalArgumentException("The scorekeeper parameter can't be null")
        )
    }
}
