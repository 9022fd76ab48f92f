/*
 * Maps one spatial detection result to a proximity verdict: no candidate, too close, too far,
 * centered, or otherwise ERROR. Thresholds are fixed per instance and are set only through the
 * nested Builder, whose defaults are the constants below.
 */
package com.zenratro.detect.sequence.document.proximity

import com.zenratro.detect.spatial.SpatialDetectionResult
import com.zenratro.math.geometry.Vector2
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity.CENTERED
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity.ERROR
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity.EXTREMELY_CLOSE
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity.EXTREMELY_FAR
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity.NOT_FOUND

/**
 * Area-delta limits: a delta of 1.15 or more counts as too close, and 0.8 or less as too far;
 * between them the centering check decides.
 */
private const val TOO_CLOSE_SCALE = 1.15
private const val TOO_FAR_SCALE = 0.8
/**
 * These are floating divisions, so the defaults are 0.085 and 0.055, and calculate uses them only
 * through the magnitude of the vector built from them.
 */
private const val CENTER_X_MAX_VALUE = 85 / 1000.0
private const val CENTER_Y_MAX_VALUE = 55 / 1000.0

/**
 * Viewport proximity feedback calculation
 */
class DocumentViewportProximity private constructor(
    val tooCloseScale: Double,
    var tooFarScale: Double,
    val centerMax: Vector2
) {
    /**
     * Calculates the proximity using [relativeAreaDelta] and [relativeDistanceToFocusPoint1D]
     */
    @SuppressWarnings("MethodNameUnits")
    fun calculate(result: SpatialDetectionResult) = when {
        // An empty candidate returns before the geometric analysis is read at all.
        result.candidate.isEmpty() -> NOT_FOUND
        else -> result.geometricAnalysis.run {
            when {
                // The close test runs first. If a Builder sets tooFarScale above tooCloseScale,
                // which it does not check, a delta that passes both tests is reported as
                // EXTREMELY_CLOSE.
                relativeAreaDelta >= tooCloseScale -> EXTREMELY_CLOSE
                relativeAreaDelta <= tooFarScale -> EXTREMELY_FAR
                // This is a strict comparison, so a distance exactly equal to the magnitude is not
                // centered and, with the area in range, ends as ERROR.
                relativeDistanceToFocusPoint1D < centerMax.magnitude() -> CENTERED
                else -> ERROR
            }
        }
    }

    /**
     * Builder in charge of creating [DocumentViewportProximity] instances
     */
    data class Builder(
        var tooCloseScale: Double = TOO_CLOSE_SCALE,
        var tooFarScale: Double = TOO_FAR_SCALE,
        var centerMax: Vector2 = Vector2(CENTER_X_MAX_VALUE, CENTER_Y_MAX_VALUE)
    ) {
        /**
         * Sets up a new [tooCloseScale] value
         */
        fun tooCloseScale(tooCloseScale: Double) = apply { this.tooCloseScale = tooCloseScale }

        /**
         * Sets up a new [tooFarScale] value
         */
        fun tooFarScale(tooFarScale: Double) = apply { this.tooFarScale = tooFarScale }

        /**
         * Sets up a new [centerMax] value
         */
        fun centerMax(centerMax: Vector2) = apply { this.centerMax = centerMax }

        /**
         * Sets up a new [centerMax] value
         */
        fun centerMax(x: Double, y: Double) = centerMax(Vector2(x, y))

        /**
         * Builds a DocumentViewportProximity with the built parameters
         */
        fun build() = DocumentViewportProximity(tooCloseScale, tooFarScale, centerMax)
    }
}
