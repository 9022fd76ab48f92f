package com.zenratro.detect.spatial.document

import com.zenratro.detect.Request
import com.zenratro.detect.spatial.SpatialDetectionResult
import com.zenratro.detect.spatial.SpatialObjectDetector

/**
 * Forwards every call unchanged to a single detector. Unlike the routing detectors, exceptions
 * from request() are passed through without being wrapped.
 */
class SpatialDocumentDetector private constructor(
        val detector: SpatialObjectDetector
) : SpatialObjectDetector {

    override fun initialize(): Boolean {
        return detector.initialize()
    }

    override fun finish(): Boolean {
        return detector.finish()
    }

    override fun request(request: Request): SpatialDetectionResult {
        return detector.request(request)
    }

    /**
     * Builder of [SpatialDocumentDetector].
     */
    class Builder(
            private var spatialObjectDetector: SpatialObjectDetector? = null
    ) {

        /**
         * Sets the object detector to delegate to.
         *
         * @param detector The object detector.
         */
        fun detector(detector: SpatialObjectDetector) = apply {
            this.spatialObjectDetector = detector
        }

        /**
         * Returns a new instance of an spatial document detector with this builder's current config.
         *
         * @throws IllegalArgumentException if the object detector is null.
         *
         * @return The detector.
         */
        fun build(): SpatialDocumentDetector {
            // Fails with IllegalArgumentException if detector() was never called on this builder.
            val detector = this.spatialObjectDetector ?: throw IllegalArgumentException("Please provide a spatial object objectDetector.")

            return SpatialDocumentDetector(detector)
        }
    }
}
