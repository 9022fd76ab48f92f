package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext

/**
 * Non-intelligent advance document visitor implementation.
 *
 * Conditions to advance document:
 *      - The detection is the last one on a complete/incomplete sequence.
 *      - There are no hits accumulated yet for current document/page.
 *
 */
class NonIntelligentAdvanceDocumentVisitor : AbstractAdvanceDocumentVisitor<DocumentSequentialAnalysisContext>() {

    override fun shouldAdvanceDocument(context: DocumentSequentialAnalysisContext): Boolean {
        // A document is left only after the last detection mode ends without a hit. Each document
        // therefore gets every mode before the next one is tried.
        return !context.hasHit() &&
                context.detectionMode == context.lastDetectionMode
    }

}
