package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.sequence.context.IntelligentSequentialAnalysisContext
import com.zenratro.detect.sequence.score.Score

/**
 * Sufficiently capable document advance visitor, built-in default implementation.
 *
 * This is an `advance document visitor` able to manage the sequential analysis context required for this
 * implementation at its best capability. This visitor implementation only advances the document if all the
 * following conditions are met:
 *      - There is no hit in the current detection.
 *      - The current detection mode is the last available one.
 *      - The score has no total hits.
 *      - The score far count is below the required hits threshold.
 *
 * This visitor requires the sequential analysis context to be an `intelligent sequential analysis context`, and
 * will throw exceptions if this condition is not met at runtime.
 *
 * This visitor modifies the current sequential analysis context in the following fields:
 *      - Document index, or index relative to the document map.
 *      - Document cycle count.
 *      - Score associated to current document (reset on advance).
 *
 */
class IntelligentAdvanceDocumentVisitor: AbstractAdvanceDocumentVisitor<IntelligentSequentialAnalysisContext>() {

    /**
     * cycle counts complete passes over the document map. It grows only when the index wraps to 0.
     */
    override fun cycleDocumentIndex(context: IntelligentSequentialAnalysisContext) {
        super.cycleDocumentIndex(context)
        context.cycle++
    }

    /**
     * All four conditions must hold, so any hit or score keeps the current document. With
     * requiredHitsThreshold 3, total 0, the last mode and no hit, far 2 advances, but far 3 stays.
     */
    override fun shouldAdvanceDocument(context: IntelligentSequentialAnalysisContext): Boolean {
        val score: Score = context.score
        return !context.hasHit() &&
                context.detectionMode == context.lastDetectionMode &&
                score.total == 0 &&
                score.far < score.requiredHitsThreshold
    }

}
