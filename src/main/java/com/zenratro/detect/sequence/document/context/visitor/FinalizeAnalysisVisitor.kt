/*
 * Provides the shared end-of-analysis step for document visitors. Once the score has enough hits,
 * its total is capped at requiredHits. If centered frames also exceed the limit, progress is
 * completed and the object is flagged as detected.
 */
package com.zenratro.detect.sequence.document.context.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor
import com.zenratro.detect.sequence.score.Score

abstract class FinalizeAnalysisVisitor<T : DocumentSequentialAnalysisContext> :
    SequentialAnalysisContextVisitor<T> {

    fun finalize(context: T) {
        with(context) {
            if (hasEnoughHits(score)) {
                // Caps the total, e.g. total 12 with requiredHits 10 becomes 10.
                score.total = score.requiredHits

                if (hasEnoughRectanglesInCenter(context, score)) {
                    progress = progressMax
                    objectDetected = true
                }
            }
        }
    }

    fun hasEnoughHits(score: Score) = score.total >= score.requiredHits

    fun hasEnoughRectanglesInCenter(context: T, score: Score) =
        score.centered > context.centeredMaxFrameCount
}
