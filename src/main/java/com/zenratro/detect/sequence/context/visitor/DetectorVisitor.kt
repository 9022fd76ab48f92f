/*
 * Sends the context's current request to its detector and stores the detection on the context,
 * with the detection's candidate also kept as the best result.
 */
package com.zenratro.detect.sequence.context.visitor

import com.zenratro.detect.sequence.context.SequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

class DetectorVisitor : SequentialAnalysisContextVisitor<SequentialAnalysisContext> {

    override fun visit(context: SequentialAnalysisContext) {
        val detector = context.detector
        val request = context.request

        // Throws IllegalArgumentException if the request or detector has not been set on the
        // context yet.
        requireNotNull(request)
        requireNotNull(detector)

        val detection = detector.request(request)
        context.bestDetectionResult = detection.candidate
        context.detectionResult = detection
    }
}
