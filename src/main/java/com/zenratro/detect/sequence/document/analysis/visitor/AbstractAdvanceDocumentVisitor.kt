package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext

/**
 * Provides common functions related to document advance upon context.
 *
 * This is an abstract implementation of the advance document visitor interface, and serves as base for any
 * document advance visitor, being its base functionality the following:
 *      - Advance document through the document map.
 *      - Reset context score.
 *
 * @param T Sequential analysis context subtype.
 */
abstract class AbstractAdvanceDocumentVisitor<T : DocumentSequentialAnalysisContext> :
    AdvanceDocumentVisitor<T> {

    /**
     * Resets the context document index to 0.
     *
     * @param context Input/output sequential analysis context.
     */
    open fun cycleDocumentIndex(context: T) {
        context.documentIndex = 0
    }

    override fun advanceDocument(context: T) {
        context.score.reset()
        // The score is reset before the index moves, so the next document starts from zero. With 3
        // documents, index 2 becomes 3, which is at least the size, so it cycles back to 0.
        if (++context.documentIndex >= context.documentMap.size) {
            cycleDocumentIndex(context)
        }
    }

    fun isLastDocumentInList(context: T) =
        context.documentIndex >= context.documentMap.size

}
