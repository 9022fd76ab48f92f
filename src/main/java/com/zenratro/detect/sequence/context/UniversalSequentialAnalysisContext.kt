/*
 * Holds the mutable state of one sequential detection run and serves it to several analysis flows
 * at once, since it implements five context interfaces. Every setting and counter comes from a
 * constructor parameter with a default, so callers set only what their flow uses. Construction
 * rejects negative light-blob interval and warmup limit values. The warmup properties and hasHit
 * are derived on each read from the warmup flag, the frame counters and bestDetectionResult.
 * Visitors receive this same instance through accept and change it in place.
 */
package com.zenratro.detect.sequence.context

import com.zenratro.detect.DetectionMode
import com.zenratro.detect.Request
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext.DocumentDetectorElement
import com.zenratro.detect.sequence.score.Score
import com.zenratro.detect.spatial.SpatialDetectionResult
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory
import com.zenratro.math.geometry.Rectangle
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.AnalysisType
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity

/**
 * Defaults are read in order, so scale starts at whatever scaleInitialValue was passed, for
 * example 0.5 when scaleInitialValue = 0.5 and scale is omitted. Each instance gets its own empty
 * documentIds list and documentMap unless they are supplied. requiredHitsMultiplier defaults to
 * 1.0, while the other multipliers default to 0.0.
 */
class UniversalSequentialAnalysisContext(
    override val score: Score,
    override var analysisType: AnalysisType = AnalysisType.NONE,
    override var analyze: Boolean = false,
    override var bestDetectionResult: Rectangle? = null,
    override var detector: SpatialObjectDetector? = null,
    override var detectionResult: SpatialDetectionResult? = null,
    override var fps: Double = 0.0,
    override var initialized: Boolean = false,
    override var iteration: Int = 0,
    override var lightBlobDetectionFrameCount: Int = 0,
    override var lightBlobDetectionInterval: Int = 0,
    override var lightBlobDetected: Boolean = false,
    override var objectData: String = "",
    override var objectDetected: Boolean = false,
    override var objectLost: Boolean = false,
    override var progress: Double = 0.0,
    override var progressMax: Double = 0.0,
    override var progressThreshold: Double = 0.0,
    override var proximity: TemplateProximity = TemplateProximity.NOT_FOUND,
    override var request: Request? = null,
    override var result: SequentialDetectionResult? = null,
    override var viewportProximity: TemplateProximity = TemplateProximity.NONE,
    override var warmup: Boolean = false,
    override var warmupComplete: Boolean = false,
    override var warmupFrameCount: Int = 0,
    override var warmupMaxFrameCount: Int = 0,
    override val captureTime: Double = 0.0,
    override val centeredTime: Double = 0.0,
    override var captureMaxFrameCount: Double = 0.0,
    override var centeredMaxFrameCount: Double = 0.0,
    override var detectionMode: DetectionMode = DetectionMode.NONE,
    override var detectionModeIndex: Int = 0,
    override var documentIds: MutableList<String> = mutableListOf(),
    override var documentIndex: Int = 0,
    override var documentDetectorElement: DocumentDetectorElement? = null,
    override var documentDetectorFactory: SpatialObjectDetectorFactory? = null,
    override val documentMap: MutableMap<String, DocumentDetectorElement> = mutableMapOf(),
    override var lastDetectionMode: DetectionMode = DetectionMode.NONE,
    override val framesForPictureVeryCloseMultiplier: Double = 0.0,
    override val framesForPictureMiddleDistanceMultiplier: Double = 0.0,
    override val framesForPictureFarMultiplier: Double = 0.0,
    override val framesForPictureExtremelyFarMultiplier: Double = 0.0,
    override val framesForPictureNotCenteredMultiplier: Double = 0.0,
    override val minimumFaceFractionNormal: Double = 0.0,
    override val minimumFaceFractionTight: Double = 0.0,
    override val timeForPicture: Double = 0.0,
    override var maximumFaceDistanceToCenter: Double = 0.0,
    override var minimumFaceFraction: Double = 0.0,
    override var relativeDistanceToCenter: Double = 0.0,
    override val rectangleDetectionCycleCount: Int = 0,
    override val rectangleDetectionSwitchLimit: Int = 0,
    override val requiredHitsMultiplier: Double = 1.0,
    override val scaleInitialValue: Double = 0.0,
    override val scaleMax: Double = 0.0,
    override val scaleMin: Double = 0.0,
    override val scaleStep: Double = 0.0,
    override val stuckHitLimit: Int = 0,
    override var cycle: Int = 0,
    override var rectangleDetected: Int = 0,
    override var scale: Double = scaleInitialValue,
    override val emptyFrameTime: Double = 0.0,
    override var emptyFrameLimit: Int = 0
) : SequentialAnalysisContext, DocumentSequentialAnalysisContext, IntelligentSequentialAnalysisContext,
    ImageFaceSequentialAnalysisContext, VideoFaceSequentialAnalysisContext {

    init {
        // A negative value throws IllegalArgumentException during construction, so no context with
        // such an interval can exist. Zero is accepted.
        require(lightBlobDetectionInterval >= 0) {
            "The brightnessDetectionInterval parameter must be equal to or larger then 0."
        }

        // Zero is allowed. With a limit of 0, isWarmupActive is always false, and
        // isWarmupEndReached is true from the first read.
        require(warmupMaxFrameCount >= 0) {
            "The warmupMaxFrameCount parameter must be equal to or larger then 0."
        }
    }

    /*
     **********************************************************************************************
     * Methods
     **********************************************************************************************
     */

    override fun hasHit(): Boolean = bestDetectionResult?.isNotEmpty() ?: false

    // The upper bound is inclusive. With warmup on and warmupMaxFrameCount = 5, counts 0 through 5
    // read as active and 6 does not. At count 5, this property and isWarmupEndReached are both
    // true.
    override val isWarmupActive: Boolean
        get() = warmup && warmupMaxFrameCount > 0 && warmupFrameCount <= warmupMaxFrameCount

    // This is not simply the negation of isWarmupActive, because the two ranges overlap when the
    // count equals the limit.
    override val isWarmupEndReached: Boolean
        get() = when (warmup) {
        true -> warmupFrameCount >= warmupMaxFrameCount
        // With warmup off, the end counts as already reached, so any code that waits on this
        // property proceeds at once.
        false -> true
    }

    override fun <C : SequentialAnalysisContext> accept(visitor: SequentialAnalysisContextVisitor<C>): C {
        // Generic type arguments are erased at runtime, so this cast is unchecked. If C is a type
        // this class does not implement, the failure appears as a ClassCastException where the
        // caller uses the result, not here.
        @Suppress("UNCHECKED_CAST")
        val context = this as C
        // The visitor gets this instance itself, not a copy, so its changes show in the returned
        // context and in every other reference to this object.
        visitor.visit(context)

        return context
    }
}
