/*
 * Runs the element's rectangle detector on the current request and keeps a running count of frames
 * where the rectangle sits centered in the viewport. Each centered frame raises the count; any
 * other frame lowers it, but never below zero. Once the count reaches the context's switch limit,
 * the context switches to rectangle detection mode and to that detector. Every visit also resets
 * the context's cycle counter to zero.
 */
package com.zenratro.detect.sequence.document.context.visitor

import com.zenratro.detect.DetectionMode
import com.zenratro.detect.sequence.context.IntelligentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor
import com.zenratro.detect.sequence.document.proximity.DocumentViewportProximity
import com.zenratro.detect.sequence.score.Scorekeeper
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.log.ILibraryLogger
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition

class RectangleHelpVisitor(
    var scorekeeper: Scorekeeper,
    val logger: ILibraryLogger
) : SequentialAnalysisContextVisitor<IntelligentSequentialAnalysisContext> {

    override fun visit(context: IntelligentSequentialAnalysisContext) {
        with(context) {
            val element = requireNotNull(documentDetectorElement)
            val documentRequest = requireNotNull(request)

            val detector: SpatialObjectDetector = element.rectangleDetector
            val response = detector.request(documentRequest)
            // Proximity comes from a DocumentViewportProximity built with no builder settings, not
            // an injected one.
            val proximity = DocumentViewportProximity.Builder().build().calculate(response)

            if (proximity == VDConstantDefinition.TemplateProximity.CENTERED) {
                logger.log("RECTANGLES_FUSION", "detected: true")

                rectangleDetected++

                if (rectangleDetected >= rectangleDetectionSwitchLimit) {
                    detectionMode = DetectionMode.RECTANGLE
                    // The label is required because the local val detector shadows the context's
                    // detector property.
                    this@with.detector = detector
                }
            } else {
                logger.log("RECTANGLES_FUSION", "detected: false")

                rectangleDetected--

                if (rectangleDetected < 0) rectangleDetected = 0
            }

            cycle = 0
        }
    }

    data class Builder(
        private var scorekeeper: Scorekeeper? = null,
        private var logger: ILibraryLogger? = null
    ) {

        fun scorekeeper(value: Scorekeeper) = apply {
            this.scorekeeper = value
        }

        fun logger(value: ILibraryLogger) = apply {
            this.logger = value
        }

        /**
         * Both dependencies must be set; otherwise build throws IllegalArgumentException with the
         * given message.
         */
        fun build() = RectangleHelpVisitor(
            scorekeeper = requireNotNull(scorekeeper) { "The scorekeeper parameter can't be null" },
            logger = requireNotNull(logger) { "The logger parameter can't be null" }
        )
    }
}
