package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext

/**
 * Advances the document index upon every cycle.
 * This visitor does not take into account the current detection mode nor the number of hits.
 * This should be used for detection modes where detection is immediate, and any additional processing is not
 * needed. To know how much time we have to achieve previous statements, the following algorithm should be applied
 * to the processing of each frame:
 *
 *          DetectionTime < ReceptionPeriod
 *          Where ReceptionPeriod is the time between expected received frames.
 *
 * If the device is able to act on all frames received without dropping any frame because the detection is not
 * instant, then this algorithm can be used.
 *
 * Should never be used with XML mode if it is considered a little heavy to be executed non-stop, as it will occupy
 * all the processing power of the device.
 *
 */
class ImmediateAdvanceDocumentVisitor : AbstractAdvanceDocumentVisitor<DocumentSequentialAnalysisContext>() {

    /**
     * Always true, so every visit resets the score and moves on, wrapping to the first document
     * after the last. With a single document the index stays 0, but the score is still reset each
     * visit.
     */
    override fun shouldAdvanceDocument(context: DocumentSequentialAnalysisContext): Boolean {
        return true
    }

}
