/*
 * Scores each frame from the context's proximity verdict with fixed counts of 2 instead of
 * weighted hits. Every found verdict calls add(score, 2) after falseNegatives(score, 0), and the
 * NOT_FOUND chain ends with subtract(score, 2). No branch calls any not-centered method.
 */
package com.zenratro.detect.sequence.document.score

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.score.AbstractScorekeeper
import com.zenratro.detect.sequence.score.Score
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity.CENTERED
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity.EXTREMELY_CLOSE
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity.EXTREMELY_FAR
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity.NOT_FOUND

/**
 * Scorekeeper implementation to intelligently calculate the score taking into account several weights
 */
class PassportDocumentScorekeeper : AbstractScorekeeper<DocumentSequentialAnalysisContext>() {
    @Suppress("LongMethod")
    override fun tally(score: Score) {
        // The context must be attached before tally is called; otherwise requireNotNull throws
        // IllegalArgumentException.
        requireNotNull(context).viewportProximity.let { proximity ->
            when (proximity) {
                // Unlike every found verdict, this branch never calls falseNegatives.
                NOT_FOUND -> subtractCenteredAvoidingFalseNegatives(score)
                    .subtractFar(score)
                    .subtractClose(score)
                    .subtract(score, 2)

                CENTERED -> {
                    falseNegatives(score, 0)
                        .add(score, 2)
                    // A centered frame subtracts no unweighted amounts; both distances go through
                    // the weighted variants.
                    addCenteredWeighted(score)
                        .subtractFarWeighted(score)
                        .subtractCloseWeighted(score)
                }

                EXTREMELY_CLOSE -> {
                    falseNegatives(score, 0)
                        .add(score, 2)
                    // The close and far adds take a count of 2, and each subtracts the opposite
                    // distance with its weighted variant.
                    addClose(score, 2)
                        .subtractFarWeighted(score)
                        .subtractCenteredAvoidingFalseNegatives(score)
                }

                EXTREMELY_FAR -> {
                    falseNegatives(score, 0)
                        .add(score, 2)
                    addFar(score, 2)
                        .subtractCloseWeighted(score)
                        .subtractCenteredAvoidingFalseNegatives(score)
                }

                else -> {
                    falseNegatives(score, 0)
                        .add(score, 2)
                    // ERROR and any other value subtract both distances with a count of 2.
                    subtractFar(score, 2)
                        .subtractClose(score, 2)
                        .subtractCenteredAvoidingFalseNegatives(score)
                }
            }
        }
    }
}
