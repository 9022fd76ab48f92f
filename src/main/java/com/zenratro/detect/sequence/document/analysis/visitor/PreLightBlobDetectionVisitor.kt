package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.Request
import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

/**
 * Visitor used to set the request parameters to take into account the detection of light blobs, once every
 * detection interval or while light blobs are being detected.
 */
class PreLightBlobDetectionVisitor : SequentialAnalysisContextVisitor<DocumentSequentialAnalysisContext> {

    private fun isLightBlobDetectionEnabled(request: Request) =
        request.imageAnalysis.detectLightBlobs

    override fun visit(context: DocumentSequentialAnalysisContext) {
        val request = requireNotNull(context.request)
        if (!isLightBlobDetectionEnabled(request)) {
            return
        }
        val interval = context.lightBlobDetectionInterval
        val counter = context.lightBlobDetectionFrameCount
        val detected = context.lightBlobDetected
        // Interval must be non-zero for the modulo. With interval 5, frames 0, 5, 10 and so on
        // enable it, as does any frame while a blob is still detected.
        if (counter % interval == 0 || detected) {
            context.request = Request.Builder().copyFrom(request).detectLightBlobs(true).build()
        }
    }
}
