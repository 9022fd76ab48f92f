/*
 * Holds the result of one sequential detection and creates it through a mutable nested builder.
 * Callers chain the builder's setters, then call build. Build checks that object data, request and
 * spatial detection result were supplied, then passes every field to the private constructor.
 * Fields left unset keep their defaults: NONE, NOT_FOUND, zero or false.
 */
package com.zenratro.detect.sequence

import com.zenratro.detect.Request
import com.zenratro.detect.spatial.SpatialDetectionResult
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition

/**
 * The constructor is private, so only Builder can create instances. The three fields that are
 * nullable in the builder are non-null here.
 */
class SequentialDetectionResult private constructor(
    val analysisType: VDConstantDefinition.AnalysisType,
    val fps: Double,
    val objectData: String,
    val objectDetected: Boolean,
    val objectLost: Boolean,
    val progress: Double,
    val proximity: VDConstantDefinition.TemplateProximity,
    val request: Request,
    val spatialDetectionResult: SpatialDetectionResult,
    val warmup: Boolean,
    val warmupComplete: Boolean
) {
    /**
     * Builder is a data class, so builders with equal settings compare equal, and copy can branch
     * off a partly configured builder.
     */
    data class Builder(
        var analysisType: VDConstantDefinition.AnalysisType = VDConstantDefinition.AnalysisType.NONE,
        var fps: Double = 0.0,
        var objectData: String? = null,
        var objectDetected: Boolean = false,
        var objectLost: Boolean = false,
        var progress: Double = 0.0,
        var proximity: VDConstantDefinition.TemplateProximity = VDConstantDefinition.TemplateProximity.NOT_FOUND,
        var request: Request? = null,
        var spatialDetectionResult: SpatialDetectionResult? = null,
        var warmup: Boolean = false,
        var warmupComplete: Boolean = false
    ) {
        fun analysisType(value: VDConstantDefinition.AnalysisType) = apply { this.analysisType = value }
        fun fps(value: Double) = apply { this.fps = value }
        fun objectData(value: String) = apply { this.objectData = value }
        fun objectDetected(value: Boolean) = apply { this.objectDetected = value }
        fun objectLost(value: Boolean) = apply { this.objectLost = value }
        fun progress(value: Double) = apply { this.progress = value }
        fun proximity(value: VDConstantDefinition.TemplateProximity) = apply { this.proximity = value }
        fun request(value: Request) = apply { this.request = value }
        /**
         * Unlike the other setters, this one accepts null, which can clear an earlier value. Build
         * then throws if the value is still null.
         */
        fun spatialDetectionResult(value: SpatialDetectionResult?) = apply { this.spatialDetectionResult = value }
        fun warmup(value: Boolean) = apply { this.warmup = value }
        fun warmupComplete(value: Boolean) = apply { this.warmupComplete = value }

        fun build(): SequentialDetectionResult {
            // requireNotNull throws IllegalArgumentException with this message. The checks run in
            // order, so if all three values are missing, only this one is reported.
            val objectData = requireNotNull(objectData) { "The object data parameter can't be null." }
            val request = requireNotNull(request) { "The request parameter can't be null." }
            val spatialDetectionResult = requireNotNull(spatialDetectionResult) { "The spatial detection result parameter can't be null." }

            return SequentialDetectionResult(
                analysisType, fps, objectData, objectDetected, objectLost, progress, proximity, request,
                spatialDetectionResult, warmup, warmupComplete
            )
        }
    }
}
