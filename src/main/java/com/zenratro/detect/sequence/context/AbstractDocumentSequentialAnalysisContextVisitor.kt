package com.zenratro.detect.sequence.context

import com.zenratro.detect.DetectableObjectConfiguration

/**
 * Base class for all visitors of document based SequentialAnalysisContext.
 */
abstract class AbstractDocumentSequentialAnalysisContextVisitor<in C: DocumentSequentialAnalysisContext>: SequentialAnalysisContextVisitor<C> {
    /**
     * Throws IllegalArgumentException while the context has no document detector element set.
     */
    fun getConfiguration(context: C): DetectableObjectConfiguration = requireNotNull(context.documentDetectorElement).configuration
}
