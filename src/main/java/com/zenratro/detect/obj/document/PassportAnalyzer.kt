/*
 * Declares an object detector for sequential detection results that reports itself as
 * non-intelligent; its request override narrows the interface's nullable result type to a non-null
 * SequentialDetectionResult.
 */
package com.zenratro.detect.obj.document

import com.zenratro.detect.Request
import com.zenratro.detect.obj.ObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult

internal class PassportAnalyzer() : ObjectDetector<SequentialDetectionResult?> {
    override fun isIntelligent(): Boolean = false

    override fun finish(): Boolean {
        TODO("Not yet implemented")
    }

    override fun initialize(): Boolean {
        TODO("Not yet implemented")
    }

    override fun request(request: Request): SequentialDetectionResult {
        TODO("Not yet implemented")
    }
}
