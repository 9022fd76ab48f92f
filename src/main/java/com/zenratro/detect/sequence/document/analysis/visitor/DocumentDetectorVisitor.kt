package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.DetectionMode
import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor
import com.zenratro.detect.spatial.SpatialDetectionResult

/**
 * Object detector requester.
 *
 * Requests the object detection to the given detector, using the request provided in context.
 * In NONE mode no detection is requested and an empty result is used instead.
 *
 * This visitor is the one that modifies the current context detection results.
 *
 * This visitor will modify the following fields in the sequential analysis context:
 *      - Detection Results.
 *      - Best Detection Result.
 */
class DocumentDetectorVisitor : SequentialAnalysisContextVisitor<DocumentSequentialAnalysisContext> {

    override fun visit(context: DocumentSequentialAnalysisContext) {
        val detector = context.detector
        val request = requireNotNull(context.request)
        // A detector is required even in NONE mode, where it is not called.
        requireNotNull(detector)
        // NONE skips the detector call and uses an empty result built from the request.
        val detectionResult = if  (context.detectionMode == DetectionMode.NONE) {
            SpatialDetectionResult.createEmptyResult(request)
        } else {
            detector.request(request)
        }
        // Both fields come from the same result, so the best result is always the candidate of the
        // stored detection result.
        context.bestDetectionResult = detectionResult.candidate
        context.detectionResult = detectionResult
    }

}
