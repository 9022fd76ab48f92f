/*
 * Builds and runs a frame-by-frame detector for rectangular documents. The builder checks its
 * required collaborators, fills in defaults for the score, context, scorekeeper and analysis, and
 * returns the detector wrapped in a SafeSequenceObjectDetector that is given the same context. On
 * each request the detector marks that context as rectangle mode and passes it through a fixed
 * chain of base-class visitors. It then reads the result back from the context. The context is one
 * mutable object kept across requests, so each call's visitors work on the state left by earlier
 * calls.
 */
package com.zenratro.detect.sequence.document

import com.zenratro.detect.DetectionMode
import com.zenratro.detect.ObjectConfigurationProvider
import com.zenratro.detect.Request
import com.zenratro.detect.sequence.SafeSequenceObjectDetector
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.UniversalSequentialAnalysisContext
import com.zenratro.detect.sequence.document.analysis.RectangleSequentialAnalysis
import com.zenratro.detect.sequence.document.proximity.DocumentViewportProximity
import com.zenratro.detect.sequence.document.score.RectangleDocumentScorekeeper
import com.zenratro.detect.sequence.score.AbstractScorekeeper
import com.zenratro.detect.sequence.score.Score
import com.zenratro.detect.sequence.score.Scorekeeper
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory
import com.zenratro.util.FpsCalculator

/**
 * The constructor is private, so instances come only from Builder.build, which always wraps them;
 * every collaborator goes straight to the base class.
 */
class RectangleSequenceObjectDetector private constructor(
    analysis: RectangleSequentialAnalysis,
    score: Score,
    scorekeeper: Scorekeeper,
    context: DocumentSequentialAnalysisContext,
    fpsCalculator: FpsCalculator,
    objectConfigurationProvider: ObjectConfigurationProvider,
    spatialObjectDetectorFactory: SpatialObjectDetectorFactory
) : AbstractSequenceDocumentDetector<DocumentSequentialAnalysisContext>(
    analysis,
    score,
    scorekeeper,
    fpsCalculator,
    spatialObjectDetectorFactory,
    context,
    objectConfigurationProvider
) {
    override fun request(request: Request): SequentialDetectionResult {
        // The mode is written on the shared context before any visitor runs, so every step of this
        // request sees rectangle mode.
        context.detectionMode = DetectionMode.RECTANGLE

        // Runs the visitor pipeline, each step on the context returned by the previous one
        context
            .accept(initializerVisitor.request(request))
            .accept(preLightBlobDetectionVisitor)
            .accept(detectorVisitor)
            .accept(fpsVisitor)
            .accept(warmupVisitor)
            .accept(analysisVisitor)
            .accept(resultVisitor)
            .accept(postLightBlobDetectionVisitor)
        // requireNotNull throws IllegalArgumentException if no visitor in the chain stored a
        // result on the context.
        return requireNotNull(context.result)
    }

    /**
     * Every field starts null. Each setter returns this builder for chaining. Fields that are
     * still unset at build time either fail the build or get a default.
     */
    data class Builder(
        private var analysis: RectangleSequentialAnalysis? = null,
        private var context: DocumentSequentialAnalysisContext? = null,
        private var fpsCalculator: FpsCalculator? = null,
        private var objectConfigurationProvider: ObjectConfigurationProvider? = null,
        private var score: Score? = null,
        private var scorekeeper: AbstractScorekeeper<DocumentSequentialAnalysisContext>? = null,
        private var spatialObjectDetectorFactory: SpatialObjectDetectorFactory? = null
    ) {
        fun analysis(value: RectangleSequentialAnalysis) = apply { this.analysis = value }
        fun context(value: DocumentSequentialAnalysisContext) = apply { this.context = value }
        fun fpsCalculator(value: FpsCalculator) = apply { this.fpsCalculator = value }
        fun objectConfigurationProvider(value: ObjectConfigurationProvider) =
            apply { this.objectConfigurationProvider = value }

        fun score(value: Score) = apply { this.score = value }
        fun scorekeeper(value: AbstractScorekeeper<DocumentSequentialAnalysisContext>) =
            apply { this.scorekeeper = value }

        fun spatialObjectDetectorFactory(value: SpatialObjectDetectorFactory) =
            apply { this.spatialObjectDetectorFactory = value }

        /**
         * The result is typed as SequenceObjectDetector but is the safe wrapper, not this class.
         */
        fun build(): SequenceObjectDetector {
            // Properties are copied into locals because Kotlin cannot smart-cast mutable
            // properties; the require checks below then narrow these locals to non-null.
            val fpsCalculator = fpsCalculator
            val objectConfigurationProvider = objectConfigurationProvider
            val spatialObjectDetectorFactory = spatialObjectDetectorFactory
            val analysis = analysis
            val context = context
            var score = score
            var scorekeeper = scorekeeper
            // A missing required collaborator makes require throw IllegalArgumentException with
            // this message, before any default is built.
            require(null != fpsCalculator) { "The fpsCalculator argument can't be null" }
            require(null != objectConfigurationProvider) { "The objectConfigurationProvider argument can't be null" }
            require(null != spatialObjectDetectorFactory) { "The spatialObjectDetectorFactory argument can't be null" }
            // For example, with no score given, minRequiredHits becomes 10. This must happen
            // before the default context is built, because that context takes this score.
            if (null == score) score = Score(
                minRequiredHits = RECTANGLE_MIN_REQUIRED_HITS_FOR_CAPTURE
            )
            // A caller-supplied context is used as is, and the default values below are not
            // applied to it.
            val safeContext = context ?: UniversalSequentialAnalysisContext(
                score,
                lightBlobDetectionInterval = BRIGHTNESS_DETECTION_INTERVAL,
                progressMax = PROGRESS_MAX_VALUE,
                progressThreshold = PROGRESS_THRESHOLD,
                warmup = true,
                warmupMaxFrameCount = WARMUP_MAX_FRAME_COUNT,
                captureTime = CAPTURE_TIME,
                centeredTime = CENTERED_TIME,
                documentDetectorFactory = spatialObjectDetectorFactory
            )
            // This must be set before the default analysis is built, because that analysis is
            // handed this scorekeeper.
            if (null == scorekeeper) scorekeeper = RectangleDocumentScorekeeper()

            // The default analysis uses a viewport proximity with tooFarScale 0.8 and shares the
            // scorekeeper given to the detector.
            val safeAnalysis = analysis ?: RectangleSequentialAnalysis.Builder()
                .documentViewportProximity(
                    DocumentViewportProximity.Builder()
                        .tooFarScale(RECTANGLE_TOO_FAR_SCALE)
                        .build()
                )
                .scorekeeper(scorekeeper)
                .build()

            // The wrapper and the inner detector receive the same safeContext instance.
            return SafeSequenceObjectDetector.Builder()
                .context(safeContext)
                .sequenceObjectDetector(
                    RectangleSequenceObjectDetector(
                        safeAnalysis,
                        score,
                        scorekeeper,
                        safeContext,
                        fpsCalculator,
                        objectConfigurationProvider,
                        spatialObjectDetectorFactory
                    )
                )
                .build()
        }
    }
}
