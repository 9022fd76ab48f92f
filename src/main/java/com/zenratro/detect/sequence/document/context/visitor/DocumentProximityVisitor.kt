/*
 * Sets a coarse far or close proximity from the score only while progress is below
 * progressThreshold; at or above it, the earlier proximity is kept.
 */
package com.zenratro.detect.sequence.document.context.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

class DocumentProximityVisitor: SequentialAnalysisContextVisitor<DocumentSequentialAnalysisContext> {
    override fun visit(context: DocumentSequentialAnalysisContext) {
        if (context.progress < context.progressThreshold) {
            context.proximity = context.score.getDocumentProximity()
        }
    }
}
