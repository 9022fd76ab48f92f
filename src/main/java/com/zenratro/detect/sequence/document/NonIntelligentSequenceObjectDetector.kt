/*
 * Runs every frame through one fixed chain of visitors over a shared document context, with no
 * branches on mode or warmup in this class. Initialisation, configuration, mode and detector
 * selection, detection, frame-rate, warmup, analysis, result, light-blob and advance steps all run
 * on each request, in that order. The builder checks the required collaborators and fills defaults
 * set for this detector. It returns the detector wrapped in a SafeSequenceObjectDetector that
 * shares the same context.
 */
package com.zenratro.detect.sequence.document

import com.zenratro.detect.ObjectConfigurationProvider
import com.zenratro.detect.Request
import com.zenratro.detect.sequence.SafeSequenceObjectDetector
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.UniversalSequentialAnalysisContext
import com.zenratro.detect.sequence.document.analysis.NonIntelligentSequentialAnalysis
import com.zenratro.detect.sequence.document.analysis.visitor.AdvanceDetectionModeVisitor
import com.zenratro.detect.sequence.document.analysis.visitor.NonIntelligentAdvanceDocumentVisitor
import com.zenratro.detect.sequence.document.proximity.DocumentViewportProximity
import com.zenratro.detect.sequence.document.score.PassportDocumentScorekeeper
import com.zenratro.detect.sequence.score.AbstractScorekeeper
import com.zenratro.detect.sequence.score.Score
import com.zenratro.detect.sequence.score.Scorekeeper
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory
import com.zenratro.log.ILibraryLogger
import com.zenratro.util.FpsCalculator

/**
 * **Non**-intelligent [com.zenratro.detect.sequence.SequenceObjectDetector] implementation for
 * document detection. _Non-Intelligent_ means that it doesn't interleave between the
 * different detection modes.
 */
class NonIntelligentSequenceObjectDetector private constructor(
    analysis: NonIntelligentSequentialAnalysis,
    score: Score,
    scorekeeper: Scorekeeper,
    context: DocumentSequentialAnalysisContext,
    fpsCalculator: FpsCalculator,
    objectConfigurationProvider: ObjectConfigurationProvider,
    spatialObjectDetectorFactory: SpatialObjectDetectorFactory,
    val advanceDetectionModeVisitor: AdvanceDetectionModeVisitor = AdvanceDetectionModeVisitor(),
    val advanceDocumentVisitor: NonIntelligentAdvanceDocumentVisitor = NonIntelligentAdvanceDocumentVisitor(),
    val logger: ILibraryLogger
) : AbstractComplexSequenceDocumentDetector<DocumentSequentialAnalysisContext>(
    analysis,
    score,
    scorekeeper,
    context,
    fpsCalculator,
    spatialObjectDetectorFactory,
    objectConfigurationProvider
){
    /**
     * The result is filled before the document and detection mode are advanced, so those advances
     * take effect only from the next request on.
     */
    override fun request(request: Request): SequentialDetectionResult {
        // The mode and detector selection visitors run on every frame, after the configuration
        // selection has run on the initialised context.
        context
            .accept(initializerVisitor.request(request))
            .accept(documentConfigurationSelectionVisitor)
            .accept(selectDetectionModeVisitor)
            .accept(selectDetectorVisitor)
        logger.log("DETECTION_MODE", context.detectionMode.toString())
        // analysisVisitor follows warmupVisitor unconditionally here, so any skipping during
        // warmup has to come from the visitors themselves.
        context
            .accept(preLightBlobDetectionVisitor)
            .accept(detectorVisitor)
            .accept(fpsVisitor)
            .accept(warmupVisitor)
            .accept(analysisVisitor)
            .accept(resultVisitor)
            .accept(postLightBlobDetectionVisitor)
            .accept(advanceDocumentVisitor)
            .accept(advanceDetectionModeVisitor)
        // A missing result raises IllegalArgumentException with the same message that
        // requireNotNull would give.
        return context.result
            ?: throw IllegalArgumentException("Required value was null.")
    }

    /**
     * Setters return the builder for chaining; nothing is validated until build.
     */
    data class Builder(
        private var analysis: NonIntelligentSequentialAnalysis? = null,
        private var context: DocumentSequentialAnalysisContext? = null,
        private var fpsCalculator: FpsCalculator? = null,
        private var objectConfigurationProvider: ObjectConfigurationProvider? = null,
        private var score: Score? = null,
        private var scorekeeper: AbstractScorekeeper<DocumentSequentialAnalysisContext>? = null,
        private var spatialObjectDetectorFactory: SpatialObjectDetectorFactory? = null,
        private var logger: ILibraryLogger? = null
    ) {

        fun analysis(value: NonIntelligentSequentialAnalysis) =
            apply { analysis = value }

        fun context(value: DocumentSequentialAnalysisContext) =
            apply { context = value }

        fun fpsCalculator(value: FpsCalculator) =
            apply { fpsCalculator = value }

        fun objectConfigurationProvider(value: ObjectConfigurationProvider) =
            apply { objectConfigurationProvider = value }

        fun score(value: Score) =
            apply { score = value }

        fun scorekeeper(value: AbstractScorekeeper<DocumentSequentialAnalysisContext>) =
            apply { scorekeeper = value }

        fun spatialObjectDetectorFactory(value: SpatialObjectDetectorFactory) =
            apply { spatialObjectDetectorFactory = value }

        fun logger(value: ILibraryLogger) =
            apply { logger = value }

        /**
         * A null in any of the four required fields fails fast with IllegalArgumentException;
         * every other field falls back to a default below.
         */
        fun build(): SequenceObjectDetector {
            val fpsCalculator = requireNotNull(this.fpsCalculator) { "The fpsCalculator argument can't be null" }
            val objectConfigurationProvider = requireNotNull(this.objectConfigurationProvider) { "The objectConfigurationProvider argument can't be null" }
            val spatialObjectDetectorFactory = requireNotNull(this.spatialObjectDetectorFactory) { "The spatialObjectDetectorFactory argument can't be null" }
            val logger = this.logger ?: throw IllegalArgumentException("The logger argument can't be null")
            // The default is a plain Score(), and the same instance goes into a default-built
            // context and into the detector.
            val score = this.score ?: Score()
            // One shared context for the safe wrapper and the wrapped detector
            val context: DocumentSequentialAnalysisContext = this.context ?: UniversalSequentialAnalysisContext(
                score = score,
                lightBlobDetectionInterval = BRIGHTNESS_DETECTION_INTERVAL,
                progressMax = PROGRESS_MAX_VALUE,
                progressThreshold = PROGRESS_THRESHOLD,
                warmup = true,
                warmupMaxFrameCount = WARMUP_MAX_FRAME_COUNT,
                captureTime = CAPTURE_TIME,
                centeredTime = CENTERED_TIME,
                documentDetectorFactory = spatialObjectDetectorFactory
            )
            // The default scorekeeper is passed both to the default analysis and to the detector;
            // an analysis supplied to the builder keeps its own.
            val scorekeeper = this.scorekeeper ?: PassportDocumentScorekeeper()
            val analysis = this.analysis ?: run {
                // The default proximity uses a too-far scale of 0.7, set from
                // NON_INTELLIGENT_TOO_FAR_SCALE.
                val documentViewportProximity = DocumentViewportProximity.Builder()
                    .tooFarScale(NON_INTELLIGENT_TOO_FAR_SCALE)
                    .build()
                NonIntelligentSequentialAnalysis.Builder()
                    .documentViewportProximity(documentViewportProximity)
                    .scorekeeper(scorekeeper)
                    .build()
            }
            // Returns the safe wrapper rather than this class. The two advance visitors keep their
            // constructor defaults, because the builder does not set them.
            return SafeSequenceObjectDetector.Builder()
                .context(context)
                .sequenceObjectDetector(
                    NonIntelligentSequenceObjectDetector(
                        analysis = analysis,
                        score = score,
                        scorekeeper = scorekeeper,
                        context = context,
                        fpsCalculator = fpsCalculator,
                        objectConfigurationProvider = objectConfigurationProvider,
                        spatialObjectDetectorFactory = spatialObjectDetectorFactory,
                        logger = logger
                    )
                )
                .build()
        }
    }
}

/**
 * Used by Builder.build as the too-far scale of the default proximity.
 */
const val NON_INTELLIGENT_TOO_FAR_SCALE = 0.7
