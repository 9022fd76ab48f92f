/*
 * Builds and runs a detector that accepts only passport documents. The Builder needs an FPS
 * calculator, a configuration provider and a spatial detector factory, and fills every other part
 * with passport defaults. It then wraps the detector in SafeSequenceObjectDetector, which is given
 * the same context. Each request is checked, the context is switched to passport mode, and the
 * shared context is passed through a fixed chain of inherited visitors. The request then returns
 * the result that chain left on the context.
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
import com.zenratro.detect.sequence.document.analysis.PassportSequentialAnalysis
import com.zenratro.detect.sequence.document.proximity.DocumentViewportProximity
import com.zenratro.detect.sequence.document.score.PassportDocumentScorekeeper
import com.zenratro.detect.sequence.score.AbstractScorekeeper
import com.zenratro.detect.sequence.score.Score
import com.zenratro.detect.sequence.score.Scorekeeper
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory
import com.zenratro.lib.entities.resources.Document
import com.zenratro.util.FpsCalculator

/**
 * Horizontal and vertical limits passed to DocumentViewportProximity.centerMax, used only when the
 * Builder creates the default analysis.
 */
const val PASSPORT_CENTER_X_MAX_VALUE = 0.09
const val PASSPORT_CENTER_Y_MAX_VALUE = 0.06
/**
 * Becomes the weight of the default Score (weight 3) when no score is given to the Builder.
 */
const val PASSPORT_NUMBER_TO_ADD_IF_SUCCESS = 3
/**
 * Too-close scale for the default viewport proximity; like the too-far scale below, it is not
 * applied to an analysis supplied to the Builder.
 */
const val PASSPORT_TOO_CLOSE_SCALE = 1.1
const val PASSPORT_TOO_FAR_SCALE = 0.85

/**
 * This class performs the detection part for the passport.
 */
class PassportSequenceObjectDetector private constructor(
        analysis: PassportSequentialAnalysis,
        score: Score,
        scorekeeper: Scorekeeper,
        context: DocumentSequentialAnalysisContext,
        fpsCalculator: FpsCalculator,
        objectConfigurationProvider: ObjectConfigurationProvider,
        spatialObjectDetectorFactory: SpatialObjectDetectorFactory
)  : AbstractSequenceDocumentDetector<DocumentSequentialAnalysisContext>(
        analysis,
        score,
        scorekeeper,
        fpsCalculator,
        spatialObjectDetectorFactory,
        context,
        objectConfigurationProvider
) {

    /**
     * Create the detector used in this sequential analysis.
     *
     * @return The spatial object detector used in this sequential analysis.
     */
    override fun createDetector(): SpatialObjectDetector =
            spatialObjectDetectorFactory.createPassportSpatialObjectDetector(null, null)

    /**
     * Rejects bad input with IllegalArgumentException before touching the context, so a rejected
     * request leaves the shared context unchanged.
     */
    override fun request(request: Request): SequentialDetectionResult {
        // containsOne rejects both an empty collection and one with two or more ids.
        if (!request.objectIdentifierCollection.containsOne) {
            throw IllegalArgumentException("The document list must have exactly 1 element.")
        }
        // After the check above, first() returns the single id and cannot throw.
        val documentId = request.objectIdentifierCollection.elements.first()

        // A single non-passport id is also refused, so this detector never runs for other document
        // types.
        if (!Document.isPassport(documentId)) {
            throw IllegalArgumentException("The document id given is no passport type, given \"$documentId\".")
        }

        // Set on every call, before the visitors run, because the context is shared with the
        // wrapping detector and may carry another mode from earlier use.
        context.detectionMode = DetectionMode.PASSPORT

        // Each accept returns the context, so the visitors run in this exact order; only the
        // initializer receives the request. Moving a visitor changes which values the later ones
        // find on the context.
        context
            .accept<DocumentSequentialAnalysisContext>(initializerVisitor.request(request))
            .accept<DocumentSequentialAnalysisContext>(preLightBlobDetectionVisitor)
            .accept<DocumentSequentialAnalysisContext>(detectorVisitor)
            .accept<DocumentSequentialAnalysisContext>(fpsVisitor)
            .accept<DocumentSequentialAnalysisContext>(warmupVisitor)
            .accept<DocumentSequentialAnalysisContext>(analysisVisitor)
            .accept<DocumentSequentialAnalysisContext>(resultVisitor)
            .accept(postLightBlobDetectionVisitor)

        // Throws IllegalArgumentException if the visitor chain left no result on the context,
        // instead of returning null.
        return requireNotNull(context.result)
    }

    /**
     * Holds optional parts; each setter stores a value and returns this same builder through
     * apply, so calls can be chained before build.
     */
    data class Builder(
            private var analysis: PassportSequentialAnalysis? = null,
            private var context: DocumentSequentialAnalysisContext? = null,
            private var fpsCalculator: FpsCalculator? = null,
            private var objectConfigurationProvider: ObjectConfigurationProvider? = null,
            private var score: Score? = null,
            private var scorekeeper: AbstractScorekeeper<DocumentSequentialAnalysisContext>? = null,
            private var spatialObjectDetectorFactory: SpatialObjectDetectorFactory? = null
    ) {
        fun analysis(value: PassportSequentialAnalysis) =
                apply { this.analysis = value }
        fun context(value: DocumentSequentialAnalysisContext) =
                apply { this.context = value }
        fun fpsCalculator(value: FpsCalculator) =
                apply { this.fpsCalculator = value }
        fun objectConfigurationProvider(value: ObjectConfigurationProvider) =
                apply { this.objectConfigurationProvider = value }
        fun score(value: Score) =
                apply { this.score = value }
        fun scorekeeper(value: AbstractScorekeeper<DocumentSequentialAnalysisContext>) =
                apply { this.scorekeeper = value }
        fun spatialObjectDetectorFactory(value: SpatialObjectDetectorFactory) =
                apply { this.spatialObjectDetectorFactory = value }

        /**
         * Create a new instance of SequenceObjectDetector.
         *
         * @return a new instance of SequenceObjectDetector with all the settings requested
         */
        fun build(): SequenceObjectDetector {
            // These three have no default, so build fails here with a message naming the missing
            // argument before any default object is created.
            val fpsCalculator = requireNotNull(fpsCalculator) { "The fpsCalculator argument can't be null" }
            val objectConfigurationProvider = requireNotNull(objectConfigurationProvider) { "The objectConfigurationProvider argument can't be null" }
            val spatialObjectDetectorFactory = requireNotNull(spatialObjectDetectorFactory) { "The spatialObjectDetectorFactory argument can't be null" }

            val score = score ?: Score(weight = PASSPORT_NUMBER_TO_ADD_IF_SUCCESS)
            // A caller-supplied context is used as is, so the score is not put into it; only the
            // default context gets the same Score instance the detector receives.
            val sharedContext = context ?: UniversalSequentialAnalysisContext(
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
            // The same scorekeeper instance goes to the default analysis and to the detector, so
            // both update one set of counts.
            val documentScorekeeper = scorekeeper ?: PassportDocumentScorekeeper()
            // Built only when no analysis is given. A supplied analysis keeps its own scorekeeper,
            // which may differ from the one handed to the detector. If only a scorekeeper is set,
            // the default analysis uses it.
            val documentAnalysis = analysis ?: PassportSequentialAnalysis.Builder()
                    .documentViewportProximity(
                            DocumentViewportProximity.Builder()
                                    .tooCloseScale(PASSPORT_TOO_CLOSE_SCALE)
                                    .tooFarScale(PASSPORT_TOO_FAR_SCALE)
                                    .centerMax(PASSPORT_CENTER_X_MAX_VALUE, PASSPORT_CENTER_Y_MAX_VALUE)
                                    .build()
                    )
                    .scorekeeper(documentScorekeeper)
                    .build()

            // The caller receives the wrapper, not this class, and both hold one context. Because
            // the constructor is private, this is the only way to create the detector.
            return SafeSequenceObjectDetector.Builder()
                    .context(sharedContext)
                    .sequenceObjectDetector(
                            PassportSequenceObjectDetector(
                                    documentAnalysis,
                                    score,
                                    documentScorekeeper,
                                    sharedContext,
                                    fpsCalculator,
                                    objectConfigurationProvider,
                                    spatialObjectDetectorFactory
                            )
                    )
                    .build()
        }
    }

}
