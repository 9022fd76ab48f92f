package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

/**
 * Sequential analysis context visitor able to advance the document map index.
 *
 * Can advance the document map main index to target a different document in the list.
 * This index is used with the context document map to retrieve the desired document information (configuration,
 * detectors.)
 *
 * This interface extends the sequential context visitor of type (T) so it can be used with different types of context.
 *
 * @param T
 *      Type of sequential analysis context.
 *
 * @see DocumentSequentialAnalysisContext
 */
interface AdvanceDocumentVisitor <T : DocumentSequentialAnalysisContext> : SequentialAnalysisContextVisitor<T> {

    /**
     * Function used to determine if the document should be advanced or not.
     *
     * @param context
     *      Context used to determine if the document should be advanced.
     *
     * @return
     *      Whether or not the document should be advanced.
     */
    fun shouldAdvanceDocument(context: T): Boolean

    /**
     * Function used to advance the document index.
     *
     * @param context
     *      Context that will be used to advance the document.
     */
    fun advanceDocument(context: T)

    /**
     * Subclasses supply only the condition and the advance step. The advance runs only when
     * shouldAdvanceDocument returns true.
     */
    override fun visit(context: T) {
        if (shouldAdvanceDocument(context)) {
            advanceDocument(context)
        }
    }

}
