/*
 * Starts an iteration from a request held by the visitor: each visit copies that request and its
 * analyze flag onto the context and increments the context's iteration counter.
 */
package com.zenratro.detect.sequence.context.visitor

import com.zenratro.detect.Request
import com.zenratro.detect.sequence.context.SequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

class IterationInitializerVisitor : SequentialAnalysisContextVisitor<SequentialAnalysisContext> {
    var request: Request? = null

    override fun visit(context: SequentialAnalysisContext) {
        // A visit before request(...) has been called throws IllegalArgumentException; the stored
        // request is kept, so later visits reuse it until it is replaced.
        requireNotNull(request)

        context.request = request!!
        context.analyze = request!!.analyze
        context.iteration++
    }

    // Sets the request applied to the context on the next visit
    fun request(value: Request): IterationInitializerVisitor {
        this.request = value
        return this
    }
}
