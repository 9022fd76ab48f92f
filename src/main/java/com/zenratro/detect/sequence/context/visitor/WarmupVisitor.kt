/*
 * Advances a document context's warmup: while warmup is active, each visit either counts one more
 * warmup frame or, once the end has been reached, switches warmup off.
 */
package com.zenratro.detect.sequence.context.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

class WarmupVisitor : SequentialAnalysisContextVisitor<DocumentSequentialAnalysisContext> {

    override fun visit(context: DocumentSequentialAnalysisContext) {
        if (context.isWarmupActive) {
            context.apply {
                // On the visit that finds the end reached, the frame count is not incremented; it
                // only turns warmup off.
                if (isWarmupEndReached) {
                    warmup = false
                } else {
                    warmupFrameCount++
                }
            }
        }
    }

}
