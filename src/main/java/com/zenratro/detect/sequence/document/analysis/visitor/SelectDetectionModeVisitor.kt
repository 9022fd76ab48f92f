package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.sequence.context.AbstractDocumentSequentialAnalysisContextVisitor
import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext

/**
 * Sequential analysis context visitor used to select the current detection mode from the
 * available detection modes.
 *
 * This visitor should be placed in input-output position.
 *
 * @property rectangleDetectionCapable
 *      Whether or not the rectangle detection is enabled in the detector configuration.
 */
class SelectDetectionModeVisitor (
    val rectangleDetectionCapable: Boolean = true
) : AbstractDocumentSequentialAnalysisContextVisitor<DocumentSequentialAnalysisContext>() {

    override fun visit(context: DocumentSequentialAnalysisContext) {
        val availableDetectionModes = getConfiguration(context).getAvailableDetectionModes(rectangleDetectionCapable)
        val detectionModeIndex = context.detectionModeIndex
        // last() throws on an empty list. lastDetectionMode is what the advance visitors compare
        // against to decide whether to leave a document.
        context.lastDetectionMode = availableDetectionModes.last()
        // The index must be within the list. AdvanceDetectionModeVisitor wraps it back to 0 at the
        // list size.
        context.detectionMode = availableDetectionModes[detectionModeIndex]
    }

}
