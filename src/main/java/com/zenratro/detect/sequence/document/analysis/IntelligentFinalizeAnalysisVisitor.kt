/*
 * Finalizes an analysis from an intelligent detection. It runs the shared finalize step, then sets
 * objectData from the score: the current document's id, an error marker, or an empty string. When
 * an object was detected, it also resets rectangleDetected.
 */
package com.zenratro.detect.sequence.document.analysis

import com.zenratro.detect.sequence.context.IntelligentSequentialAnalysisContext
import com.zenratro.detect.sequence.document.context.visitor.FinalizeAnalysisVisitor

class IntelligentFinalizeAnalysisVisitor : FinalizeAnalysisVisitor<IntelligentSequentialAnalysisContext>() {
    override fun visit(context: IntelligentSequentialAnalysisContext) {
        val request = requireNotNull(context.request)
        val score = context.score
        finalize(context)

        context.run {
            objectData = when {
                // The total must be strictly above the threshold; with a threshold of 3, only a
                // total of 4 or more picks a document.
                score.total > score.requiredHitsThreshold -> {
                    // The index is checked before reading the list, so a bad index fails here with
                    // IllegalArgumentException.
                    require(documentIndex < documentIds.size) {
                        "The document index can never be more than or equal to the size of the number of document identifiers"
                    }
                    documentIds[documentIndex]
                }

                // The error marker is set only when both total and far are zero; any other low
                // score leaves objectData empty.
                score.total == 0 && score.far == 0 -> {
                    "Document_Error"
                }

                else -> {
                    ""
                }
            }

            if (objectDetected)
                rectangleDetected = 0
        }
    }
}
