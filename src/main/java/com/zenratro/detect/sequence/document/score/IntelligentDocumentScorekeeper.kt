/*
 * Turns the proximity verdict held in the analysis context into a series of score calls, one
 * branch per verdict. Each found verdict runs two separate chains: a shared opening of
 * falseNegatives(score, 0) then addWeighted, then a chain of its own. NOT_FOUND runs a single
 * chain that only subtracts, so the context must be set before tally is called.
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
class IntelligentDocumentScorekeeper : AbstractScorekeeper<DocumentSequentialAnalysisContext>() {
    @Suppress("LongMethod")
    override fun tally(score: Score) {
        // requireNotNull throws IllegalArgumentException when no context is attached.
        requireNotNull(context).viewportProximity.let { proximity ->
            when (proximity) {
                // This is the only branch with no falseNegatives call and no add call. It chains
                // the subtraction that avoids false negatives with the plain far and close
                // subtractions.
                NOT_FOUND -> subtractCenteredAvoidingFalseNegatives(score)
                    .subtractAvoidingFalseNegatives(score)
                    .subtractFar(score)
                    .subtractClose(score)

                CENTERED -> {
                    falseNegatives(score, 0)
                        .addWeighted(score)
                    // This second chain starts again from this scorekeeper, not from what
                    // addWeighted returned.
                    addCenteredWeighted(score)
                        .subtractFarWeighted(score)
                        .subtractCloseWeighted(score)
                        .subtractNotCentered(score)
                }

                EXTREMELY_CLOSE -> {
                    falseNegatives(score, 0)
                        .addWeighted(score)
                    // The close and far verdicts pass 2 to addNotCentered, and each subtracts the
                    // opposite distance with its weighted variant.
                    addClose(score)
                        .addNotCentered(score, 2)
                        .subtractFarWeighted(score)
                        .subtractCenteredAvoidingFalseNegatives(score)
                }

                EXTREMELY_FAR -> {
                    falseNegatives(score, 0)
                        .addWeighted(score)
                    addFar(score)
                        .addNotCentered(score, 2)
                        .subtractCloseWeighted(score)
                        .subtractCenteredAvoidingFalseNegatives(score)
                }

                else -> {
                    falseNegatives(score, 0)
                        .addWeighted(score)
                    // ERROR and any other value land here. Both distances are subtracted with the
                    // unweighted variants, unlike in CENTERED.
                    subtractFar(score).addNotCentered(score, 2)
                        .subtractClose(score)
                        .subtractCenteredAvoidingFalseNegatives(score)
                }
            }
        }
    }
}
