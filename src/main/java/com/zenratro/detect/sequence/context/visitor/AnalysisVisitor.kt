/*
 * Runs the wrapped analysis on a context only once warmup has ended, passing it the context's
 * request and detection result; before that point each visit does nothing.
 */
package com.zenratro.detect.sequence.context.visitor

import com.zenratro.detect.sequence.SequentialAnalysis
import com.zenratro.detect.sequence.context.SequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

class AnalysisVisitor<in C : SequentialAnalysisContext, A : SequentialAnalysis<C>>(val analysis: A) :
    SequentialAnalysisContextVisitor<C> {

    override fun visit(context: C) {
        if (context.isWarmupEndReached) {
            val detectionResult = context.detectionResult
            val request = context.request

            // Both values must already be on the context when warmup has ended; a null throws
            // IllegalArgumentException before the analysis is reached.
            requireNotNull(detectionResult)
            requireNotNull(request)

            analysis.analyze(context, request, detectionResult)
        }
    }
}
