/*
 * Runs each camera frame through a chain of visitors over one shared analysis context, alternating
 * between an intelligent document pass and a rectangle pass according to the context's detection
 * mode. A request initialises the context and picks a document configuration. Unless rectangle
 * mode is already on, it then selects the mode, the detector and the scale, and it always runs the
 * detection, frame-rate and warmup visitors. After warmup ends it runs the rectangle analysis,
 * stuck detection, rectangle help or the normal analysis chain, and it builds the result last. The
 * builder fills in defaults and wraps the detector in a SafeSequenceObjectDetector that shares the
 * same context.
 */
package com.zenratro.detect.sequence.document

import com.zenratro.detect.DetectionMode
import com.zenratro.detect.ObjectConfigurationProvider
import com.zenratro.detect.Request
import com.zenratro.detect.sequence.SafeSequenceObjectDetector
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.IntelligentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.UniversalSequentialAnalysisContext
import com.zenratro.detect.sequence.context.visitor.AnalysisVisitor
import com.zenratro.detect.sequence.document.analysis.IntelligentSequentialAnalysis
import com.zenratro.detect.sequence.document.analysis.RectangleSequentialAnalysis
import com.zenratro.detect.sequence.document.analysis.visitor.AdvanceDetectionModeVisitor
import com.zenratro.detect.sequence.document.analysis.visitor.IntelligentAdvanceDocumentVisitor
import com.zenratro.detect.sequence.document.analysis.visitor.ModifyScaleVisitor
import com.zenratro.detect.sequence.document.analysis.visitor.SelectDetectionModeVisitor
import com.zenratro.detect.sequence.document.analysis.visitor.UpdateScaleVisitor
import com.zenratro.detect.sequence.document.context.visitor.RectangleHelpVisitor
import com.zenratro.detect.sequence.document.context.visitor.StuckDetectionVisitor
import com.zenratro.detect.sequence.document.proximity.DocumentViewportProximity
import com.zenratro.detect.sequence.document.score.IntelligentDocumentScorekeeper
import com.zenratro.detect.sequence.document.score.RectangleDocumentScorekeeper
import com.zenratro.detect.sequence.score.AbstractScorekeeper
import com.zenratro.detect.sequence.score.FALSE_NEGATIVES
import com.zenratro.detect.sequence.score.Score
import com.zenratro.detect.sequence.score.Scorekeeper
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory
import com.zenratro.log.ILibraryLogger
import com.zenratro.util.FpsCalculator

/**
 * These defaults are copied only into a context that the builder creates; a context passed to the
 * builder keeps its own values.
 */
const val INTELLIGENT_DETECTIONS_NOT_CENTERED_TO_CHECK_IF_IT_IS_STUCK = 20
const val INTELLIGENT_DETECTOR_REQUIRED_HITS_MULTIPLIER = 0.1
/**
 * Passed to the context as rectangleDetectionSwitchLimit and rectangleDetectionCycleCount. With a
 * cycle count of 1, shouldCommenceRectangleHelp accepts a request once context.cycle reaches 1.
 */
const val INTELLIGENT_RECTANGLE_HITS_TO_CHANGE_TO_RECTANGLES_DETECTION = 2
const val INTELLIGENT_CYCLES_FOR_EVERY_RECTANGLE_DETECTION = 1
/**
 * Scale bounds for the context. The initial value equals the maximum, and a step of 0.01 gives
 * four values inside the range: 1.10, 1.09, 1.08 and 1.07.
 */
const val INTELLIGENT_SCALE_MIN = 1.07
const val INTELLIGENT_SCALE_MAX = 1.1
const val INTELLIGENT_SCALE_MOBILE_INITIAL_VALUE = 1.1
const val INTELLIGENT_SCALE_MOBILE_STEP = 0.01

/**
 * The constructor is private, so instances come only from Builder. Some defaults are computed from
 * earlier parameters: the rectangle analysis visitor wraps rectangleAnalysis, and the rectangle
 * help visitor shares this detector's scorekeeper and logger.
 */
class IntelligentSequenceObjectDetector private constructor(

    analysis: IntelligentSequentialAnalysis,

    score: Score,

    scorekeeper: Scorekeeper,

    context: IntelligentSequentialAnalysisContext,

    fpsCalculator: FpsCalculator,

    objectConfigurationProvider: ObjectConfigurationProvider,

    spatialObjectDetectorFactory: SpatialObjectDetectorFactory,

    val logger: ILibraryLogger,

    private val advanceDocumentVisitor: IntelligentAdvanceDocumentVisitor = IntelligentAdvanceDocumentVisitor(),
    private val advanceDetectionModeVisitor: AdvanceDetectionModeVisitor = AdvanceDetectionModeVisitor(false),

    private val rectangleAnalysis: RectangleSequentialAnalysis,

    val stuckDetectionVisitor: StuckDetectionVisitor = StuckDetectionVisitor(),

    val rectangleAnalysisVisitor: AnalysisVisitor<DocumentSequentialAnalysisContext, RectangleSequentialAnalysis> = AnalysisVisitor(rectangleAnalysis),
    val modifyScaleVisitor: ModifyScaleVisitor = ModifyScaleVisitor(),
    val rectangleHelpVisitor: RectangleHelpVisitor = RectangleHelpVisitor.Builder()
        .scorekeeper(scorekeeper)
        .logger(logger)
        .build(),
    val updateScaleVisitor: UpdateScaleVisitor = UpdateScaleVisitor()

) : AbstractComplexSequenceDocumentDetector<IntelligentSequentialAnalysisContext>(

    fpsCalculator = fpsCalculator,
    objectConfigurationProvider = objectConfigurationProvider,
    score = score,
    scorekeeper = scorekeeper,
    context = context,
    analysis = analysis,
    selectDetectionModeVisitor = SelectDetectionModeVisitor(false),
    spatialObjectDetectorFactory = spatialObjectDetectorFactory

) {

    override fun request(request: Request): SequentialDetectionResult {

       context.accept(initializerVisitor.request(request))
                .accept(documentConfigurationSelectionVisitor)

        // The mode is read once, before any mode selection runs. If selectDetectionModeVisitor
        // switches to RECTANGLE during this call, the rectangle branch below still waits until the
        // next request.
        val rectangleDetectorActive = isRectangleDetectorActive()
        if(!rectangleDetectorActive) {
            context
                .accept(selectDetectionModeVisitor)
                .accept(selectDetectorVisitor)
                .accept(modifyScaleVisitor)
        }

        logger.log("DETECTION_MODE", "${context.detectionMode}")

        context
            .accept(preLightBlobDetectionVisitor)
            .accept(detectorVisitor)
            .accept(fpsVisitor).accept(warmupVisitor)

        // While warmup lasts, no analysis runs at all; the frame goes only through detection and
        // result building.
        if (context.isWarmupEndReached) {

            if (rectangleDetectorActive) {

                // In rectangle mode only the rectangle analysis runs. Stuck detection, rectangle
                // help, scale updates and both advance visitors are skipped.
                context.accept(rectangleAnalysisVisitor)

            } else {

                // With the default limit of 20, a score of 20 non-centred hits and 0 centred ones
                // starts stuck detection; a single centred hit keeps it off.
                if (shouldCommenceStuckDetection()) {
                    context.accept(stuckDetectionVisitor)
                }

                // Rectangle help replaces the whole normal chain for this frame, so the scale,
                // analysis and advance steps do not run while it is chosen.
                if (shouldCommenceRectangleHelp(request)) {
                    context.accept(rectangleHelpVisitor)
                } else {
                    // Order matters here. The scale is updated before the analysis visitor runs,
                    // and the document and detection mode advance only after it.
                    context
                        .accept(updateScaleVisitor)
                        .accept(analysisVisitor)
                        .accept(advanceDocumentVisitor)
                        .accept(advanceDetectionModeVisitor)
                }
            }
        }

        // These visitors run on every path, including during warmup and in rectangle mode.
        context
            .accept(resultVisitor)
            .accept(postLightBlobDetectionVisitor)

        // Throws IllegalArgumentException if the result visitor left the context without a result.
        return requireNotNull(context.result)
    }

    data class Builder(
        private var analysis: IntelligentSequentialAnalysis? = null,
        private var context: IntelligentSequentialAnalysisContext? = null,
        private var fpsCalculator: FpsCalculator? = null,
        private var objectConfigurationProvider: ObjectConfigurationProvider? = null,
        private var rectangleAnalysis: RectangleSequentialAnalysis? = null,
        private var score: Score? = null,
        private var scorekeeper: AbstractScorekeeper<DocumentSequentialAnalysisContext>? = null,
        private var spatialObjectDetectorFactory: SpatialObjectDetectorFactory? = null,
        private var logger: ILibraryLogger? = null
    ) {

        fun analysis(value: IntelligentSequentialAnalysis) = apply { analysis = value }
        fun context(value: IntelligentSequentialAnalysisContext) = apply { context = value }
        fun fpsCalculator(value: FpsCalculator) = apply { fpsCalculator = value }
        fun objectConfigurationProvider(value: ObjectConfigurationProvider) = apply { objectConfigurationProvider = value }
        fun rectangleAnalysis(value: RectangleSequentialAnalysis) = apply { rectangleAnalysis = value }
        fun score(value: Score) = apply { score = value }
        fun scorekeeper(value: AbstractScorekeeper<DocumentSequentialAnalysisContext>) = apply { scorekeeper = value }
        fun spatialObjectDetectorFactory(value: SpatialObjectDetectorFactory) = apply { spatialObjectDetectorFactory = value }
        fun logger(value: ILibraryLogger) = apply { logger = value }

        fun build(): SequenceObjectDetector {

            // A missing frame-rate calculator, configuration provider, spatial detector factory or
            // logger fails fast with IllegalArgumentException. The later !! uses rely on these
            // checks.
            require(fpsCalculator != null) { "The fpsCalculator argument can't be null" }
            require(objectConfigurationProvider != null) { "The objectConfigurationProvider argument can't be null" }
            require(spatialObjectDetectorFactory != null) { "The spatialObjectDetectorFactory argument can't be null" }
            require(logger != null) { "The logger argument can't be null" }

            // The same score object goes into a default-built context and into the detector, so
            // both read the same counters. A caller-supplied context keeps whatever score it was
            // built with.
            val updatedScore = score ?: Score(maxFalseNegatives = FALSE_NEGATIVES)

            val updatedContext = context ?: UniversalSequentialAnalysisContext(
                updatedScore,
                lightBlobDetectionInterval = BRIGHTNESS_DETECTION_INTERVAL,
                progressMax = PROGRESS_MAX_VALUE,
                progressThreshold = PROGRESS_THRESHOLD,
                warmup = true,
                warmupMaxFrameCount = WARMUP_MAX_FRAME_COUNT,
                captureTime = CAPTURE_TIME,
                centeredTime = CENTERED_TIME,
                documentDetectorFactory = spatialObjectDetectorFactory!!,
                rectangleDetectionCycleCount = INTELLIGENT_CYCLES_FOR_EVERY_RECTANGLE_DETECTION,
                rectangleDetectionSwitchLimit = INTELLIGENT_RECTANGLE_HITS_TO_CHANGE_TO_RECTANGLES_DETECTION,
                requiredHitsMultiplier = INTELLIGENT_DETECTOR_REQUIRED_HITS_MULTIPLIER,
                scaleMax = INTELLIGENT_SCALE_MAX,
                scaleInitialValue = INTELLIGENT_SCALE_MOBILE_INITIAL_VALUE,
                scaleMin = INTELLIGENT_SCALE_MIN,
                scaleStep = INTELLIGENT_SCALE_MOBILE_STEP,
                stuckHitLimit = INTELLIGENT_DETECTIONS_NOT_CENTERED_TO_CHECK_IF_IT_IS_STUCK
            )

            // The default scorekeeper is shared by the intelligent analysis built below and,
            // through the constructor default, by the rectangle help visitor. An analysis supplied
            // to the builder does not receive it.
            val updatedScorekeeper = scorekeeper ?: IntelligentDocumentScorekeeper()

            val updatedAnalysis = analysis ?: run {

                val documentViewportProximity = DocumentViewportProximity.Builder()
                    .build()

                IntelligentSequentialAnalysis.Builder()
                    .documentViewportProximity(documentViewportProximity)
                    .scorekeeper(updatedScorekeeper)
                    .build()
            }

            // The rectangle analysis gets its own proximity and its own
            // RectangleDocumentScorekeeper, so its scoring stays apart from the intelligent
            // analysis.
            val updatedRectangleAnalysis = rectangleAnalysis ?: run {

                val documentViewportProximity = DocumentViewportProximity.Builder()
                    .build()

                val scorekeeper = RectangleDocumentScorekeeper()

                RectangleSequentialAnalysis.Builder()
                    .documentViewportProximity(documentViewportProximity)
                    .scorekeeper(scorekeeper)
                    .build()
            }

            // Callers get the safe wrapper, typed as SequenceObjectDetector, not this class. The
            // wrapper is given the same context as the wrapped detector.
            return SafeSequenceObjectDetector.Builder()
                .context(updatedContext)
                .sequenceObjectDetector(
                    IntelligentSequenceObjectDetector(
                        analysis = updatedAnalysis,
                        context = updatedContext,
                        fpsCalculator = fpsCalculator!!,
                        objectConfigurationProvider = objectConfigurationProvider!!,
                        score = updatedScore,
                        scorekeeper = updatedScorekeeper,
                        spatialObjectDetectorFactory = spatialObjectDetectorFactory!!,
                        rectangleAnalysis = updatedRectangleAnalysis,
                        logger = this.logger!!
                    )
                ).build()
        }
    }

    fun isRectangleDetectorActive(): Boolean {

        return context.detectionMode == DetectionMode.RECTANGLE
    }

    // True only when the request asks for rectangle help and the context cycle has reached
    // rectangleDetectionCycleCount. With the default count of 1, cycle 0 returns false and cycle 1
    // returns true.
    fun shouldCommenceRectangleHelp(request: Request): Boolean {

        return request.rectangleHelp && context.cycle >= context.rectangleDetectionCycleCount
    }

    fun shouldCommenceStuckDetection(): Boolean {

        return score.notCentered >= context.stuckHitLimit && score.centered == 0
    }
}
