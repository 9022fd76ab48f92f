package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.Request
import com.zenratro.detect.sequence.context.IntelligentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

/**
 * This visitor uses the already calculated new scale value in the context to modify the request so the
 * scale of the image matches the new one.
 */
class ModifyScaleVisitor : SequentialAnalysisContextVisitor<IntelligentSequentialAnalysisContext> {

    override fun visit(context: IntelligentSequentialAnalysisContext) {
        val request = requireNotNull(context.request)
        // The request is rebuilt from a copy with only the scale replaced. context.scale must
        // already hold the new value when this runs.
        context.request = Request.Builder().copyFrom(request).scale(context.scale).build()
    }

}
