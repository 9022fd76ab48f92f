/*
 * Finalizes an analysis for a non-intelligent configuration. After the shared finalize step, it
 * looks up the configuration of the current document. It sets objectData to that document's id
 * only when the configuration is intelligent and the score total is above the required threshold;
 * otherwise objectData keeps its previous value.
 */
package com.zenratro.detect.sequence.document.analysis

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.document.context.visitor.FinalizeAnalysisVisitor

class NonIntelligentFinalizeAnalysisVisitor : FinalizeAnalysisVisitor<DocumentSequentialAnalysisContext>() {
    override fun visit(context: DocumentSequentialAnalysisContext) {
        val request = requireNotNull(context.request)
        val score = context.score
        finalize(context)

        context.run {
            // The index is checked before indexing, so an index equal to or past the list size
            // throws IllegalArgumentException.
            require(documentIndex < documentIds.size) {
                "The document index can never be more than or equal to the size of the number of document identifiers"
            }
            val documentId = context.documentIds[documentIndex]
            // A missing map entry or a null configuration throws here rather than skipping the
            // document.
            val documentConfiguration =
                context.documentMap[documentId]?.configuration
                    ?: throw IllegalArgumentException("Configuration not found for $documentId")
            if (documentConfiguration.isIntelligent())
                if (score.total > score.requiredHitsThreshold)
                    objectData = documentId
        }
    }
}
