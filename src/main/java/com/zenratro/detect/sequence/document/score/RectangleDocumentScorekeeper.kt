/*
 * Scores each frame from the context's proximity verdict with one chain per branch and no
 * falseNegatives call. NOT_FOUND has no branch of its own, so it falls into else together with
 * ERROR.
 */
package com.zenratro.detect.sequence.document.score

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.score.AbstractScorekeeper
import com.zenratro.detect.sequence.score.Score
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity.CENTERED
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity.EXTREMELY_CLOSE
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity.EXTREMELY_FAR

/**
 * Scorekeeper implementation to intelligently calculate the score taking into account several weights
 */
class RectangleDocumentScorekeeper : AbstractScorekeeper<DocumentSequentialAnalysisContext>() {
    @Suppress("LongMethod")
    override fun tally(score: Score) {
        // Throws IllegalArgumentException if no context is attached.
        requireNotNull(context).viewportProximity.let { proximity ->
            when (proximity) {
                // This is the only branch that calls addWeighted.
                CENTERED -> addWeighted(score)
                    .subtractClose(score)
                    .subtractFar(score)

                // A close frame subtracts nothing for far, while a far frame also subtracts close.
                EXTREMELY_CLOSE -> addClose(score).subtract(score)
                EXTREMELY_FAR -> addFar(score).subtract(score).subtractClose(score)
                else -> subtract(score).subtractClose(score).subtractFar(score)
            }
        }
    }
}
