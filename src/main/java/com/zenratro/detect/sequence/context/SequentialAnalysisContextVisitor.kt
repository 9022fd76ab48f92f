package com.zenratro.detect.sequence.context

/**
 * Interface that allows execution of custom behaviours on a SequentialAnalysisContext object.
 */
interface SequentialAnalysisContextVisitor<in C : SequentialAnalysisContext> {
    /**
     * Contravariant in C, so a visitor written for a base context also accepts any subtype
     * context.
     */
    fun visit(context: C)
}
