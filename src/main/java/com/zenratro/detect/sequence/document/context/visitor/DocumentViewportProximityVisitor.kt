/*
 * Stores in the context where the latest detection result sits relative to the viewport, as
 * computed by the injected DocumentViewportProximity.
 */
package com.zenratro.detect.sequence.document.context.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor
import com.zenratro.detect.sequence.document.proximity.DocumentViewportProximity

class DocumentViewportProximityVisitor(
    val documentViewportProximity: DocumentViewportProximity
) : SequentialAnalysisContextVisitor<DocumentSequentialAnalysisContext> {
    override fun visit(context: DocumentSequentialAnalysisContext) {
        // A detection result must already be in the context, otherwise requireNotNull throws
        // IllegalArgumentException.
        val detection = requireNotNull(context.detectionResult)

        context.viewportProximity = documentViewportProximity.calculate(detection)
    }
}
