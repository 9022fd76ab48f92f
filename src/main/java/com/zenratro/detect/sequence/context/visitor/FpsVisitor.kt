/*
 * Counts one frame on the shared FPS calculator for each visit and copies the calculator's current
 * rate onto the context.
 */
package com.zenratro.detect.sequence.context.visitor

import com.zenratro.detect.sequence.context.SequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor
import com.zenratro.util.FpsCalculator

class FpsVisitor(val fpsCalculator: FpsCalculator) : SequentialAnalysisContextVisitor<SequentialAnalysisContext> {

    override fun visit(context: SequentialAnalysisContext) {
        fpsCalculator.tick()
        // The rate is read after the tick, so the copied value already includes this frame.
        context.fps = fpsCalculator.fps
    }

}
