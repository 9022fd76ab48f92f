/*
 * One analysis step over a request and its spatial result; the contravariant C lets an analysis
 * written for a base context serve subtype contexts.
 */
package com.zenratro.detect.sequence

import com.zenratro.detect.Request
import com.zenratro.detect.sequence.context.SequentialAnalysisContext
import com.zenratro.detect.spatial.SpatialDetectionResult

interface SequentialAnalysis<in C : SequentialAnalysisContext> {
    fun analyze(context: C, request: Request, spatialResult: SpatialDetectionResult)
}
