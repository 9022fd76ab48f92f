/*
 * Checks whether the rectangle detector alone finds the document centered in the viewport. If it
 * does, the context is handed straight to the advance visitor. Each visit first zeroes the score's
 * notCentered counter, whatever the rectangle outcome.
 */
package com.zenratro.detect.sequence.document.context.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor
import com.zenratro.detect.sequence.document.analysis.visitor.AbstractAdvanceDocumentVisitor
import com.zenratro.detect.sequence.document.analysis.visitor.ImmediateAdvanceDocumentVisitor
import com.zenratro.detect.sequence.document.proximity.DocumentViewportProximity
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition

/**
 * Defaults to ImmediateAdvanceDocumentVisitor; any AbstractAdvanceDocumentVisitor over a document
 * context may be passed instead.
 */
class StuckDetectionVisitor(
    val immediateAdvanceDocumentVisitor: AbstractAdvanceDocumentVisitor<DocumentSequentialAnalysisContext> =
        ImmediateAdvanceDocumentVisitor()
) : SequentialAnalysisContextVisitor<DocumentSequentialAnalysisContext> {

    override fun visit(context: DocumentSequentialAnalysisContext) {
        with(context) {
            // The request and the detector element must both be present, otherwise requireNotNull
            // throws IllegalArgumentException before any counter changes.
            val request = requireNotNull(this.request)
            val element = requireNotNull(documentDetectorElement)

            score.notCentered = 0

            val detector: SpatialObjectDetector = element.rectangleDetector
            val response = detector.request(request)
            val proximity = DocumentViewportProximity.Builder().build().calculate(response)

            if (proximity == VDConstantDefinition.TemplateProximity.CENTERED) accept(immediateAdvanceDocumentVisitor)
        }
    }
}
