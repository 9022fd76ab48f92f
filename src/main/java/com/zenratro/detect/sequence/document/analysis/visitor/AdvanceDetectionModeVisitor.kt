package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.DetectionMode
import com.zenratro.detect.sequence.context.AbstractDocumentSequentialAnalysisContextVisitor
import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext

/**
 * Sequential analysis context visitor which advances the context detection mode index.
 *
 * This visitor should be placed in input-output position.
 *
 * @property rectangleDetectionCapable
 *      Whether or not the rectangle detection is enabled in the detector configuration.
 */
class AdvanceDetectionModeVisitor (
    val rectangleDetectionCapable: Boolean = true
) : AbstractDocumentSequentialAnalysisContextVisitor<DocumentSequentialAnalysisContext>() {

    /**
     * Moves to the next mode and wraps to 0 once the index reaches the list size. With 3 modes,
     * index 2 becomes 3 and is reset to 0.
     */
    fun advanceDetectionModeIndex(context: DocumentSequentialAnalysisContext,
                                  availableDetectionModes: List<DetectionMode>
    ) {
        if (++context.detectionModeIndex == availableDetectionModes.size) {
            context.detectionModeIndex = 0
        }
    }

    fun shouldAdvanceDetectionMode(context: DocumentSequentialAnalysisContext) =
        !context.hasHit()

    override fun visit(context: DocumentSequentialAnalysisContext) {
        val availableDetectionModes = getConfiguration(context).getAvailableDetectionModes(rectangleDetectionCapable)
        // Modes advance only after a frame without a hit. A hit keeps the same mode for the next
        // frame.
        if (shouldAdvanceDetectionMode(context)) {
            advanceDetectionModeIndex(context, availableDetectionModes)
        }
    }

}
