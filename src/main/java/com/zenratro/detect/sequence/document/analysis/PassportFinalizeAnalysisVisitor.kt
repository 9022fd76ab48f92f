/*
 * Finalizes a passport analysis. It requires a best detection result, then clears objectLost and
 * objectDetected before the shared finalize step runs.
 */
package com.zenratro.detect.sequence.document.analysis

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.document.context.visitor.FinalizeAnalysisVisitor

class PassportFinalizeAnalysisVisitor : FinalizeAnalysisVisitor<DocumentSequentialAnalysisContext>() {
    override fun visit(context: DocumentSequentialAnalysisContext) {
        requireNotNull(context.bestDetectionResult)
        context.run {
            objectLost = false
            objectDetected = false
        }
        // Runs after the flags are cleared, so finalize always sees both set to false.
        finalize(context)
    }
}
