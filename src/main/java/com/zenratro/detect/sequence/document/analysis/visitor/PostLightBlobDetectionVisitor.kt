package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

/**
 * Visitor used to update the sequential analysis context with the current light blob detection result.
 *
 * This visitor should be placed after every request.
 */
class PostLightBlobDetectionVisitor : SequentialAnalysisContextVisitor<DocumentSequentialAnalysisContext> {

    override fun visit(context: DocumentSequentialAnalysisContext) {
        val request = context.request
        val result = context.result
        requireNotNull(request)
        requireNotNull(result)
        // The flag is only updated when the request asked for light blob detection. Otherwise the
        // previous lightBlobDetected value is kept.
        if (request.imageAnalysis.detectLightBlobs) {
            context.lightBlobDetected = result.spatialDetectionResult.lightBlobDetected
        }
    }

}
