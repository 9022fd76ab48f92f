package com.zenratro.detect.spatial.face

import com.zenratro.detect.spatial.SpatialObjectDetector

/**
 * Every SpatialObjectDetector call is delegated to detector. The private constructor makes Builder
 * the only way in, and its build rejects a missing detector.
 */
class SpatialFaceDetector private constructor(val detector: SpatialObjectDetector): SpatialObjectDetector by detector {

    /**
     * Builder for [SpatialFaceDetector].
     *
     * @property spatialObjectDetector the objectDetector use for the detection.
     */
    class Builder(private var spatialObjectDetector: SpatialObjectDetector? = null) {

        /**
         * Adds a spatial objectDetector.
         *
         * @param detector the objectDetector to be added.
         * @return This [Builder].
         */
        fun detector(detector: SpatialObjectDetector) = apply {
            // A later call replaces the earlier detector; only the last one set is used.
            spatialObjectDetector = detector
        }

        /**
         * Create the [SpatialObjectDetector] returning a [SpatialFaceDetector].
         *
         * Throws [IllegalArgumentException] if spatial objectDetector is null.
         *
         * @return [SpatialFaceDetector] initialized.
         */
        fun build() =
            SpatialFaceDetector(spatialObjectDetector ?: throw IllegalArgumentException("Please provide a spatial object objectDetector."))

    }
}
