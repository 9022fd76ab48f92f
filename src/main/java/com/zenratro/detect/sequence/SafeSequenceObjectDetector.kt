/*
 * Decorates a SequenceObjectDetector with lifecycle checks kept in a shared
 * SequentialAnalysisContext. Initialize must succeed before request or finish can be called, and a
 * successful finish allows initialize again. Any Exception from the wrapped detector is rethrown
 * as an InitializeDetectorException, DetectionRequestException or FinishDetectorException. The
 * state checks sit outside the try blocks, so they throw a plain IllegalStateException before the
 * wrapped detector is called.
 */
package com.zenratro.detect.sequence

import com.zenratro.detect.DetectionRequestException
import com.zenratro.detect.FinishDetectorException
import com.zenratro.detect.InitializeDetectorException
import com.zenratro.detect.Request
import com.zenratro.detect.sequence.context.SequentialAnalysisContext

class SafeSequenceObjectDetector(
    val context: SequentialAnalysisContext,
    val sequenceObjectDetector: SequenceObjectDetector
) : SequenceObjectDetector {

    override fun initialize(): Boolean {
        check(!context.initialized) {
            "This sequence detector has already been initialized"
        }

        try {
            val result = sequenceObjectDetector.initialize()
            // The flag is set only on a true result, so a failed initialize can be retried. A
            // thrown exception also leaves the flag unset.
            if (result) {
                context.initialized = true
            }
            return result
        } catch (e: Exception) {
            throw InitializeDetectorException(e)
        }
    }

    override fun request(request: Request): SequentialDetectionResult {
        check(context.initialized) {
            "This sequence detector not yet been initialized"
        }

        try {
            return sequenceObjectDetector.request(request)
        } catch (e: Exception) {
            throw DetectionRequestException(e)
        }
    }

    override fun finish(): Boolean {
        check(context.initialized) {
            "This sequence detector has not yet been initialized"
        }

        try {
            val result = sequenceObjectDetector.finish()
            // A false result leaves the detector marked as initialized, so finish can be called
            // again.
            if (result) {
                context.initialized = false
            }
            return result
        } catch (e: Exception) {
            throw FinishDetectorException(e)
        }
    }

    data class Builder(
        var context: SequentialAnalysisContext? = null,
        var sequenceObjectDetector: SequenceObjectDetector? = null
    ) {
        fun context(value: SequentialAnalysisContext) = apply { this.context = value }

        fun sequenceObjectDetector(value: SequenceObjectDetector) = apply {
            this.sequenceObjectDetector = value
        }

        /**
         * Both fields are required, and a missing one throws IllegalArgumentException.
         */
        fun build(): SequenceObjectDetector {
            require(context != null) {
                "The context argument can't be null."
            }

            require(sequenceObjectDetector != null) {
                "The sequence object objectDetector argument can't be null."
            }

            return SafeSequenceObjectDetector(context!!, sequenceObjectDetector!!)
        }
    }
}
