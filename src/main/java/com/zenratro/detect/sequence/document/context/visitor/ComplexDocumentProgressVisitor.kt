/*
 * Recomputes the context's progress by passing its capture and centered frame limits, its progress
 * maximum and its score counters to ComplexDocumentProgress.
 */
package com.zenratro.detect.sequence.document.context.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.document.progress.ComplexDocumentProgress

class ComplexDocumentProgressVisitor : DocumentProgressVisitor {
    override fun visit(context: DocumentSequentialAnalysisContext) {
        context.apply {
            // The arguments are positional, so their order must match the ComplexDocumentProgress
            // constructor; the score counters are converted to Double first.
            progress = ComplexDocumentProgress(
                captureMaxFrameCount,
                score.centered.toDouble(),
                centeredMaxFrameCount,
                progressMax,
                score.total.toDouble(),
                score.weight.toDouble()
            ).calculate()
        }
    }
}
