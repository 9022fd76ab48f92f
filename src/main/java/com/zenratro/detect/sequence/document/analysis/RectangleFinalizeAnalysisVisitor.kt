/*
 * Finalizes a rectangle document analysis step by setting the context to obverse rectangle
 * analysis and not lost, and once the score total reaches the required hits it reports the object
 * as detected with full progress.
 */
package com.zenratro.detect.sequence.document.analysis

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.document.context.visitor.FinalizeAnalysisVisitor
import com.zenratro.detect.sequence.score.Score
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition

/**
 * Specific implementation of [FinalizeAnalysisVisitor] that performs the specific rectangle document sequential analysis.
 */
class RectangleFinalizeAnalysisVisitor : FinalizeAnalysisVisitor<DocumentSequentialAnalysisContext>() {

    override fun visit(context: DocumentSequentialAnalysisContext) {
        val score: Score = context.score
        // Throws IllegalArgumentException when no best detection result is set, before any context
        // field changes.
        requireNotNull(context.bestDetectionResult)

        context.analysisType = VDConstantDefinition.AnalysisType.RECTANGLE_BOX_OBVERSE
        context.objectLost = false

        // Check code detection
        if (score.total >= score.requiredHits) {
            // Zeroing the total means another requiredHits must build up before the next
            // detection; with requiredHits 3, a total of 3 passes and drops to 0.
            score.total = 0
            context.objectDetected = true
            context.progress = context.progressMax
        }
    }
}
