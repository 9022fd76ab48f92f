package com.zenratro.detect.sequence.document.context.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.document.progress.ComplexDocumentProgress

class ComplexDocumentProgressVisitor : DocumentProgressVisitor {
    override fun visit(context: DocumentSequentialAnalysisContext) {
        context.apply {
            val scorekeeper = score

            progress = ComplexDocumentProgress(
                captureMaxFrameCount,
                scorekeeper.centered.toDouble(),
                centeredMaxFrameCount,
                progressMax,
                scorekeeper.total.toDouble(),
                scorekeeper.weight.toDouble()
            ).calculate()
        }
    }
}
