/*
 * Applies score calls for the context's proximity verdict as a single chain per branch. No branch
 * calls falseNegatives, so nothing runs before each verdict's own chain.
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
 * Scorekeeper in charge of calculate a score without tacking into account all weights and conditions
 */
class NonIntelligentDocumentScorekeeper : AbstractScorekeeper<DocumentSequentialAnalysisContext>() {
    @Suppress("LongMethod")
    override fun tally(score: Score) {
        // Throws IllegalArgumentException if no context is attached.
        requireNotNull(context).viewportProximity.let { proximity ->
            when (proximity) {
                // NOT_FOUND uses the weighted subtractions, while the else branch, which covers
                // ERROR and any other value, uses the unweighted ones.
                NOT_FOUND -> subtractFarWeighted(score).subtractCloseWeighted(score)
                    .subtractCenteredAvoidingFalseNegatives(score)

                // This is the only branch that calls addWeighted and the only one that calls
                // subtractNotCentered.
                CENTERED -> addWeighted(score).addCenteredWeighted(score).subtractFarWeighted(score)
                    .subtractCloseWeighted(score)
                    .subtractNotCentered(score)

                // This is the only branch that calls addNotCentered, and it passes no count;
                // EXTREMELY_FAR adds no not-centered value at all.
                EXTREMELY_CLOSE -> addNotCentered(score).addClose(score).subtractFarWeighted(score)
                    .subtractCenteredAvoidingFalseNegatives(score)

                EXTREMELY_FAR -> addFar(score).subtractCloseWeighted(score)
                    .subtractCenteredAvoidingFalseNegatives(score)

                else -> subtractClose(score).subtractFar(score).subtractCenteredAvoidingFalseNegatives(score)
            }
        }
    }
}
