package com.zenratro.detect.sequence.context

/**
 * Interface that contains all the information required for the video face sequential analyzer behaviour.
 */
interface VideoFaceSequentialAnalysisContext : SequentialAnalysisContext {
    /**
     * Mutable, while emptyFrameTime below is read-only.
     */
    var emptyFrameLimit: Int
    val emptyFrameTime: Double
}
