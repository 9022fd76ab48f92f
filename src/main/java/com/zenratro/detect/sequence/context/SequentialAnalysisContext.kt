/*
 * Declares the mutable state a sequential analyzer keeps between calls: detection results,
 * progress values, warmup counters, proximity values and the request, plus a visitor entry point.
 * The document, face and intelligent context interfaces extend it with their own fields.
 */
package com.zenratro.detect.sequence.context

import com.zenratro.detect.Request
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.detect.sequence.score.Score
import com.zenratro.detect.spatial.SpatialDetectionResult
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.math.geometry.Rectangle
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition

/**
 * Interface that contains all the information required for the sequential analyzer behaviour.
 */
interface SequentialAnalysisContext {
    var analyze: Boolean
    var bestDetectionResult: Rectangle?
    var detectionResult: SpatialDetectionResult?
    var detector: SpatialObjectDetector?
    var fps: Double
    /**
     * hasHit is a function rather than a stored flag, so each implementation works out its answer
     * on every call.
     */
    fun hasHit(): Boolean
    var initialized: Boolean
    var iteration: Int
    var analysisType: VDConstantDefinition.AnalysisType
    val isWarmupActive: Boolean
    val isWarmupEndReached: Boolean
    var lightBlobDetected: Boolean
    var lightBlobDetectionFrameCount: Int
    var lightBlobDetectionInterval: Int
    var objectData: String
    var objectDetected: Boolean
    var objectLost: Boolean
    var progress: Double
    var progressMax: Double
    var progressThreshold: Double
    var proximity: VDConstantDefinition.TemplateProximity
    var request: Request?
    var result: SequentialDetectionResult?
    val score: Score
    var viewportProximity: VDConstantDefinition.TemplateProximity
    var warmup: Boolean
    var warmupComplete: Boolean
    var warmupFrameCount: Int
    var warmupMaxFrameCount: Int

    /**
     * The caller picks C, so it is up to each implementation how this object is given to a visitor
     * typed on a subtype and then returned as C.
     */
    fun <C : SequentialAnalysisContext> accept(visitor: SequentialAnalysisContextVisitor<C>): C
}
