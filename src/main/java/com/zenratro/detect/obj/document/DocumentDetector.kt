package com.zenratro.detect.obj.document

import com.zenratro.detect.Request
import com.zenratro.detect.obj.ObjectDetector
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.lib.entities.resources.Side
import com.zenratro.vdlibraryimageprocessing.CaptureType

/**
 * Detects the positions of the different objects in the requests using a [SequenceObjectDetector].
 * This is a specialized [ObjectDetector] that needs information regarding the capture type and document side.
 */
abstract class DocumentDetector(

    /** Type of capture that is being done. */
    val captureType: CaptureType,

    /** Side of the document that is intended to be captured. */
    val captureSide: Side
) : ObjectDetector<SequentialDetectionResult> {

    /**
     * captureType and captureSide are only stored on the returned object. The wrapped sequence
     * detector never receives them.
     */
    companion object {

        /**
         * Wraps a [SequenceObjectDetector] with additional functionalities.
         *
         * @param captureType The type of the capture operation.
         * @param captureSide The side of the document that must be captured.
         * @param intelligent Whether the detection is intelligent or not.
         */
        fun wrap(
            sequentialObjectDetector: SequenceObjectDetector,
            captureType: CaptureType,
            captureSide: Side,
            intelligent: Boolean = false
        ) : ObjectDetector<SequentialDetectionResult> = object : DocumentDetector(captureType, captureSide) {
            // finish, initialize and request delegate unchanged. Their results and any exceptions
            // come straight from the sequence detector.
            override fun finish(): Boolean = sequentialObjectDetector.finish()
            override fun initialize(): Boolean = sequentialObjectDetector.initialize()
            override fun request(request: Request): SequentialDetectionResult = sequentialObjectDetector.request(request)
            // Returns the flag given to wrap, false by default. Nothing checks it against the
            // wrapped detector.
            override fun isIntelligent(): Boolean = intelligent
        }
    }
}
