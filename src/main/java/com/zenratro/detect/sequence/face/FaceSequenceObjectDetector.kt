/*
 * Runs each frame request through a fixed chain of visitors over one shared analysis context and
 * returns the result the chain leaves there. At construction the spatial detector is stored on the
 * context. Each request is then handled in order: initialization with the request, detection,
 * frame-rate measurement, warmup, sequential analysis and building the result. The context and the
 * visitors live as long as the detector, so state carries over from one request to the next. The
 * Builder checks the required parts, fills in a default score and context, and wraps the detector
 * in SafeSequenceObjectDetector with the same context.
 */
package com.zenratro.detect.sequence.face

import com.zenratro.detect.Request
import com.zenratro.detect.sequence.SafeSequenceObjectDetector
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.SequentialAnalysis
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.detect.sequence.context.SequentialAnalysisContext
import com.zenratro.detect.sequence.context.UniversalSequentialAnalysisContext
import com.zenratro.detect.sequence.context.visitor.AnalysisVisitor
import com.zenratro.detect.sequence.context.visitor.DetectorVisitor
import com.zenratro.detect.sequence.context.visitor.FpsVisitor
import com.zenratro.detect.sequence.context.visitor.IterationInitializerVisitor
import com.zenratro.detect.sequence.context.visitor.SequentialResultVisitor
import com.zenratro.detect.sequence.context.visitor.WarmupVisitor
import com.zenratro.detect.sequence.score.Score
import com.zenratro.detect.sequence.score.Scorekeeper
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.util.FpsCalculator

/**
 * A sequence object detector that manages face sequences from images and videos.
 */
class FaceSequenceObjectDetector<C : SequentialAnalysisContext>(
    val analysis: SequentialAnalysis<C>,
    val context: C,
    val fpsCalculator: FpsCalculator,
    val detector: SpatialObjectDetector
) : SequenceObjectDetector {

    /**
     * The visitors are created once per detector and reused on every request; only the initializer
     * gets new input each call, through request().
     */
    val analysisVisitor = AnalysisVisitor(analysis)
    val detectorVisitor = DetectorVisitor()
    val fpsVisitor = FpsVisitor(fpsCalculator)
    val initializerVisitor = IterationInitializerVisitor()
    val resultVisitor = SequentialResultVisitor()
    val warmupVisitor = WarmupVisitor()

    /**
     * DetectorVisitor takes no arguments, so the spatial detector reaches it through the context
     * set here.
     */
    init {
        context.detector = detector
    }

    /**
     * Lifecycle calls are passed straight to the spatial detector, and its Boolean result is
     * returned unchanged.
     */
    override fun finish(): Boolean = detector.finish()

    override fun initialize(): Boolean = detector.initialize()

    override fun request(request: Request): SequentialDetectionResult {
        // Each accept returns a context, which lets the calls chain; the initializer receives the
        // request first, and the result visitor runs last so that context.result describes this
        // frame.
        context.accept(initializerVisitor.request(request))
            .accept(detectorVisitor)
            .accept(fpsVisitor)
            .accept(warmupVisitor)
            .accept(analysisVisitor)
            .accept(resultVisitor)

        // Throws IllegalArgumentException if the visitor chain left no result in the context.
        return requireNotNull(context.result)
    }

    /**
     * A builder for [FaceSequenceObjectDetector].
     */
    data class Builder<C : SequentialAnalysisContext>(
        private var analysis: SequentialAnalysis<C>? = null,
        private var context: C? = null,
        private var detector: SpatialObjectDetector? = null,
        private var fpsCalculator: FpsCalculator? = null,
        private var score: Score? = null,
        private var scorekeeper: Scorekeeper? = null
    ) {

        /**
         * A sequential analysis.
         */
        fun analysis(value: SequentialAnalysis<C>) = apply { analysis = value }

        /**
         * The sequential analysis context.
         */
        fun context(value: C) = apply { context = value }

        /**
         * A spatial object detector.
         */
        fun detector(value: SpatialObjectDetector) = apply { detector = value }

        /**
         * The FPS calculator instance.
         */
        fun fpsCalculator(value: FpsCalculator) = apply { fpsCalculator = value }

        /**
         * The score value.
         */
        fun score(value: Score) = apply { score = value }

        /**
         * The scorekeeper.
         */
        fun scorekeeper(value: Scorekeeper) = apply { scorekeeper = value }

        /**
         * Constructs a new [SequenceObjectDetector].
         */
        fun build(): SequenceObjectDetector {
            // Each required part is checked in this order, and the first one missing throws
            // IllegalArgumentException with its message.
            val analysis = requireNotNull(analysis) { "The analysis argument can't be null" }
            val fpsCalculator = requireNotNull(fpsCalculator) { "The fpsCalculator argument can't be null" }
            val scorekeeper = requireNotNull(scorekeeper) { "The scorekeeper argument can't be null" }
            val detector = requireNotNull(detector) { "The objectDetector argument can't be null" }
            // Without a score, a default Score() is used; it only takes effect through the
            // fallback context below, since the detector itself is not given a score.
            val score = score ?: Score()
            val context = context ?: UniversalSequentialAnalysisContext(score) as C
            val instance = FaceSequenceObjectDetector(analysis, context, fpsCalculator, detector)
            // The wrapper gets the same context object as the inner detector, so both see the same
            // state.
            return SafeSequenceObjectDetector.Builder()
                .context(context)
                .sequenceObjectDetector(instance)
                .build()
        }

    }

}
