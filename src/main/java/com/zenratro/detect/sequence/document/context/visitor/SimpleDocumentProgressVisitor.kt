/*
 * Sets the context's progress with SimpleDocumentProgress, which receives only progressMax, the
 * required hits and the total hits, with no frame or centering inputs.
 */
package com.zenratro.detect.sequence.document.context.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.document.progress.SimpleDocumentProgress

class SimpleDocumentProgressVisitor : DocumentProgressVisitor {
    override fun visit(context: DocumentSequentialAnalysisContext) {
        context.apply {
            progress = SimpleDocumentProgress(
                progressMax,
                score.requiredHits.toDouble(),
                score.total.toDouble()
            ).calculate()
        }
    }
}
