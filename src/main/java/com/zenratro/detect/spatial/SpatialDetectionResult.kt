package com.zenratro.detect.spatial

import com.zenratro.detect.Request
import com.zenratro.detect.spatial.bridge.IntermediateDetectionResult
import com.zenratro.math.geometry.Rectangle

/**
 * Metrics to assess if the image is under-exposed or over-exposed.
 *
 * @see SpatialDetectionResult.overExposed
 * @see SpatialDetectionResult.underExposed
 */
private const val PROPORTION_TO_CONSIDER_IMAGE_OVER_EXPOSED = 0.6
/**
 * Under-exposure is flagged strictly below 0.75, and over-exposure at or above 0.6.
 */
private const val PROPORTION_TO_CONSIDER_IMAGE_UNDER_EXPOSED = 0.75

/**
 * Represents the data holder with the detection information provided by [SpatialObjectDetector] analyser.
 *
 * The definition of the characteristics considered to calculate the error in a certain axis,
 * position, size, etc., is contained in [GeometricAnalysis].
 *
 * @property candidate The detection rectangle in which the detection was performed within the preview.
 * @property candidates All detection rectangles.
 * @property geometricAnalysis The geometric analysis that reflects the differences between the preview frame
 *           and the specified content region.
 */
class SpatialDetectionResult private constructor(
    val cameraFlashes: List<Rectangle> = emptyList(),
    val candidate: Rectangle,
    val candidates: List<Rectangle>,
    val geometricAnalysis: GeometricAnalysis,
    val lightBlobs: List<Rectangle> = emptyList(),
    val outOfFocusValue: Double = Double.POSITIVE_INFINITY,
    val overExposureValue: Double = Double.POSITIVE_INFINITY,
    val request: Request,
    val underExposureValue: Double = Double.POSITIVE_INFINITY
) {

    /**
     * These flags are computed once, when the result is constructed.
     */
    val cameraFlashDetected = cameraFlashes.isNotEmpty()

    val lightBlobDetected = lightBlobs.isNotEmpty()

    /**
     * Always false when the request disables this check. The default value, positive infinity, is
     * never below the threshold, so an unset value never flags.
     */
    val underExposed = request.imageAnalysis.run {
        underExposureDetectionEnabled && underExposureValue < PROPORTION_TO_CONSIDER_IMAGE_UNDER_EXPOSED
    }

    val overExposed = request.imageAnalysis.run {
        // The comparison is inclusive, so exactly 0.6 counts as over-exposed.
        overExposureDetectionEnabled && overExposureValue >= PROPORTION_TO_CONSIDER_IMAGE_OVER_EXPOSED
    }

    /**
     * An unset value, positive infinity, never flags for any finite threshold.
     */
    val outOfFocus = request.imageAnalysis.run {
        outOfFocusDetectionEnabled && outOfFocusValue < outOfFocusThreshold
    }

    /**
     * Unlike the constructor, the builder defaults overExposureValue to negative infinity, which
     * can never reach 0.6. Under-exposure and focus default to positive infinity. With no metrics
     * set, none of the three flags is raised.
     */
    data class Builder(
        private var cameraFlashes: List<Rectangle> = emptyList(),
        private var candidate: Rectangle? = null,
        private var candidates: List<Rectangle> = emptyList(),
        private var geometricAnalysis: GeometricAnalysis? = null,
        private var lightBlobs: List<Rectangle> = emptyList(),
        private var overExposureValue: Double = Double.NEGATIVE_INFINITY,
        private var outOfFocusValue: Double = Double.POSITIVE_INFINITY,
        private var request: Request? = null,
        private var underExposureValue: Double = Double.POSITIVE_INFINITY
    ) {

        /**
         * Sets the rectangles that define the position of the blobs of light corresponding to the
         * reflections of the desktop camera flash on the medium.
         *
         * @param value The rectangles that define the position of the blobs of light.
         * @return The builder instance.
         */
        fun cameraFlashes(value: List<Rectangle>) = apply { cameraFlashes = value }

        /**
         * Sets the detection rectangle in which the detection was performed within the preview.
         *
         * @param value The detection rectangle.
         * @return The builder instance.
         */
        fun candidate(value: Rectangle) = apply { candidate = value }

        /**
         * Sets all detection rectangles.
         *
         * @param value The list that holds all the detection rectangles.
         * @return The builder instance.
         */
        fun candidates(value: List<Rectangle>) = apply { candidates = value }

        /**
         * Sets the geometric analysis that reflects the differences between the preview frame
         * and the specified content region.
         *
         * @param value The geometric analysis.
         * @return The builder instance.
         */
        fun geometricAnalysis(value: GeometricAnalysis) = apply { geometricAnalysis = value }

        /**
         * Sets the camera flashes, light blobs and the exposure and focus metrics
         * for this detection result.
         *
         * @param intermediateDetectionResult The camera flashes, light blobs and metrics.
         * @return The builder instance.
         */
        fun intermediateDetectionResult(intermediateDetectionResult: IntermediateDetectionResult) = apply {
            // Replaces all five values at once, overriding any earlier individual setter calls.
            // Setters called afterwards override these in turn.
            cameraFlashes = intermediateDetectionResult.getCameraFlashes()
            lightBlobs = intermediateDetectionResult.getLightBlobs()
            overExposureValue = intermediateDetectionResult.getOverExposureValue()
            outOfFocusValue = intermediateDetectionResult.getOutOfFocusValue()
            underExposureValue = intermediateDetectionResult.getUnderExposureValue()
        }

        /**
         * Sets the rectangles that define the position of the blobs of light corresponding to the
         * light spots of varying shades on the medium.
         *
         * @param value The rectangles that define the position of the blobs of light.
         * @return The builder instance.
         */
        fun lightBlobs(value: List<Rectangle>) = apply { lightBlobs = value }

        /**
         * Sets the metric that measures the exposure of the color channels of the candidate image.
         *
         * @param value The metric that measures the exposure of the color channels.
         * @return The builder instance.
         */
        fun overExposureValue(value: Double) = apply { overExposureValue = value }

        /**
         * Sets the metric that measures the focus of the candidate image.
         *
         * @param value The metric that measures the focus.
         * @return The builder instance.
         */
        fun outOfFocusValue(value: Double) = apply { outOfFocusValue = value }

        /**
         * Sets the detection request.
         *
         * @param value The detection request.
         * @return The builder instance.
         */
        fun request(value: Request) = apply { request = value }

        /**
         * Sets the metric that measures the exposure of the color channels of the candidate image.
         *
         * @param value The metric that measures the exposure of the color channels.
         * @return The builder instance.
         */
        fun underExposureValue(value: Double) = apply { underExposureValue = value }

        /**
         * Candidate, geometric analysis and request are mandatory, and each missing one throws
         * IllegalArgumentException with its own message. The lists and metrics keep their
         * defaults.
         */
        fun build(): SpatialDetectionResult {
            val candidate = requireNotNull(candidate) { "The candidate argument is null." }

            val geometricAnalysis = requireNotNull(geometricAnalysis) {
                "The geometric analysis argument is null."
            }

            val request = requireNotNull(request) { "Can't return result without request." }

            return SpatialDetectionResult(
                cameraFlashes,
                candidate,
                candidates,
                geometricAnalysis,
                lightBlobs,
                outOfFocusValue,
                overExposureValue,
                request,
                underExposureValue
            )
        }
    }

    companion object {

        @JvmStatic
        fun createEmptyResult(request: Request): SpatialDetectionResult {
            // Uses a zero-sized candidate and the all-zero analysis. It sets no flashes, blobs or
            // metrics, so every detection flag is false.
            return Builder()
                .geometricAnalysis(GeometricAnalysis.EMPTY)
                .request(request)
                .candidate(Rectangle(0, 0, 0, 0))
                .build()
        }
    }
}
