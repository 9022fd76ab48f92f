package com.zenratro.detect.sequence.document.analysis

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.document.context.visitor.ComplexDocumentProgressVisitor
import com.zenratro.detect.sequence.document.proximity.DocumentViewportProximity
import com.zenratro.detect.sequence.score.AbstractScorekeeper

/**
 * Sequential analysis used when it comes from a non intelligent type of configuration.
 *
 * @property documentProgressVisitor Keeps the progress of the sequential analysis.
 * @property finalizeAnalysisVisitor Finalizes the sequential analysis with context information.
 */
class NonIntelligentSequentialAnalysis private constructor(
    documentViewportProximity: DocumentViewportProximity,
    scorekeeper: AbstractScorekeeper<DocumentSequentialAnalysisContext>
) : DocumentSequentialAnalysis<DocumentSequentialAnalysisContext>(documentViewportProximity, scorekeeper) {
    /**
     * Same progress visitor as the intelligent analysis; only the finalize step differs.
     */
    override val documentProgressVisitor = ComplexDocumentProgressVisitor()
    /**
     * Finalizing sets objectData only for documents whose configuration reports isIntelligent.
     */
    override val finalizeAnalysisVisitor = NonIntelligentFinalizeAnalysisVisitor()

    /**
     * Builder of the Non-Intelligent sequential analysis.
     *
     * @property documentViewportProximity Class that keeps information about the proximity of the objects detected and the viewport area.
     * @property scorekeeper Scorekeeper object, used to analyze the score.
     */
    data class Builder(
        var documentViewportProximity: DocumentViewportProximity? = null,
        var scorekeeper: AbstractScorekeeper<DocumentSequentialAnalysisContext>? = null
    ) {

        // Returns this builder so calls can be chained.
        fun documentViewportProximity(value: DocumentViewportProximity) = also { documentViewportProximity = value }

        // Returns this builder so calls can be chained.
        fun scorekeeper(value: AbstractScorekeeper<DocumentSequentialAnalysisContext>) = also { scorekeeper = value }

        // The private constructor makes this the only entry point; a missing value throws
        // IllegalArgumentException.
        fun build(): NonIntelligentSequentialAnalysis {
            // Locals let the null checks smart-cast the mutable properties.
            val _documentViewportProximity = documentViewportProximity
            val _scorekeeper = scorekeeper

            // With both values missing, the reported error names documentViewportProximity.
            if (_documentViewportProximity != null) {
                if (_scorekeeper != null) {
                    return NonIntelligentSequentialAnalysis(_documentViewportProximity, _scorekeeper)
                } else
                    throw IllegalArgumentException("The scorekeeper parameter can't be null")
            } else
                throw IllegalArgumentException("The documentViewportProximity parameter can't be null")
        }
    }
}
