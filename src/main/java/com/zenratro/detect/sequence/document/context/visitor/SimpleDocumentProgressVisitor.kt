package com.zenratro.detect.sequence.document.context.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.document.progress.SimpleDocumentProgress

class SimpleDocumentProgressVisitor : DocumentProgressVisitor {
    override fun visit(context: DocumentSequentialAnalysisContext) {
        context.apply {
            val scorekeeper = score

            progress = SimpleDocumentProgress(
                progressMax,
                scorekeeper.requiredHits.toDouble(),
                scorekeeper.total.toDouble()
            ).calculate()
        }
    }
}
