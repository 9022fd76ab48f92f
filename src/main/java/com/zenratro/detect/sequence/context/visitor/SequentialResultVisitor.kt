/*
 * Packs the context's current state into a SequentialDetectionResult and stores it as the
 * context's result, so one iteration's outcome is captured in a single object.
 */
package com.zenratro.detect.sequence.context.visitor

import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.detect.sequence.context.SequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

class SequentialResultVisitor : SequentialAnalysisContextVisitor<SequentialAnalysisContext> {

    override fun visit(context: SequentialAnalysisContext) {
        val detectionResult = context.detectionResult
        val request = context.request

        // Only the detection result and the request are checked; every other field is copied from
        // the context as it stands.
        requireNotNull(detectionResult)
        requireNotNull(request)

        context.result =
            SequentialDetectionResult.Builder()
                .analysisType(context.analysisType)
                .fps(context.fps)
                .objectData(context.objectData)
                .objectDetected(context.objectDetected)
                .objectLost(context.objectLost)
                .progress(context.progress)
                .proximity(context.proximity)
                .request(request)
                .spatialDetectionResult(detectionResult)
                .warmup(context.isWarmupActive)
                .warmupComplete(context.isWarmupEndReached)
                .build()
    }

}
