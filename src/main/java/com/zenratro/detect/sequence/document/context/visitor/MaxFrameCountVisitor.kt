/*
 * Converts the context's capture and centered durations into frame counts at the context's fps. It
 * stores them as the limits that the progress and finalize steps read later.
 */
package com.zenratro.detect.sequence.document.context.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

class MaxFrameCountVisitor : SequentialAnalysisContextVisitor<DocumentSequentialAnalysisContext> {

    fun calculateCaptureMaxFrameCount(context: DocumentSequentialAnalysisContext) =
        calculateRequiredFrames(context.captureTime, context.fps)

    fun calculateCenteredMaxFrameCount(context: DocumentSequentialAnalysisContext) =
        calculateRequiredFrames(context.centeredTime, context.fps)

    fun calculateRequiredFrames(seconds: Double, fps: Double): Double {
        // Negative inputs throw IllegalArgumentException.
        require(seconds >= 0) { "seconds cannot be negative" }
        require(fps >= 0) { "fps cannot be negative" }

        val requiredFrames = seconds * fps

        // A zero product, from zero seconds or zero fps, becomes 1.0 so a limit is never zero.
        // E.g. 2.5 s at 30 fps gives 75.0.
        return if (requiredFrames == 0.0) 1.0 else requiredFrames
    }

    override fun visit(context: DocumentSequentialAnalysisContext) {
        context.apply {
            captureMaxFrameCount = calculateCaptureMaxFrameCount(this)
            centeredMaxFrameCount = calculateCenteredMaxFrameCount(this)
        }
    }
}
