package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.DetectionMode
import com.zenratro.detect.sequence.context.IntelligentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

/**
 * Calculates the new scale of the image for the current frame using the scale range provided in context.
 *
 * This visitor moves the scale using the following algorithm:
 *      - Given 'scale step', 'min scale' and 'max scale'.
 *      - Scale will decrease by the amount of the 'scale step' each time this visitor is invoked.
 *      - When 'scale' goes below its minimum, the scale parameter is reset to its maximum.
 *
 * As a result, the 'scale' goes repeatedly from the maximum value down to the minimum value using the 'scale step'.
 */
class UpdateScaleVisitor : SequentialAnalysisContextVisitor<IntelligentSequentialAnalysisContext> {

    /**
     * Updates scale Using the provided context parameters, updates the scale.
     *
     * @param context
     *      Context used to update the scale value.
     */
    fun updateScale(context: IntelligentSequentialAnalysisContext) {
        // With max 1.0, min 0.5 and step 0.25, the scale goes 1.0, 0.75, 0.5, then 0.25, which is
        // below the minimum and resets to 1.0.
        context.scale -= context.scaleStep
        // The comparison is strict, so the minimum itself is still used for one frame.
        if (context.scale < context.scaleMin) {
            context.scale = context.scaleMax
        }
    }

    /**
     * Checks if the current scale should be updated. This will be true if:
     *      - The mode is not NONE.
     *      - The mode is XML (Multi-scale detection).
     *      - The mode do not have any hit yet.
     *
     * @param context
     *      Context used to evaluate if the current scale should be updated.
     *
     * @return Whether or not the given context current scale should be updated.
     */
    fun shouldUpdateScale(context: IntelligentSequentialAnalysisContext): Boolean {
        // Only XML mode without a hit moves the scale. A hit holds the current scale for the next
        // frame.
        return context.detectionMode == DetectionMode.XML && !context.hasHit()
    }

    override fun visit(context: IntelligentSequentialAnalysisContext) {
        if (shouldUpdateScale(context)) {
            updateScale(context)
        }
    }

}
