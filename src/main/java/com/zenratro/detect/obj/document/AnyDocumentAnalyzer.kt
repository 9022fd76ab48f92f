package com.zenratro.detect.obj.document

import com.zenratro.detect.Request
import com.zenratro.detect.obj.ObjectDetector
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.lib.entities.resources.Document

/**
 * Omni [ObjectDetector] that delegates to a rectangle detector by default. If the request holds a single identifier
 * and it is a passport, the passport detector is used instead.
 *
 * @property passportDetector The detector specialized for passports.
 * @property rectangleDetector The detector specialized for rectangle shape detection.
 */
class AnyDocumentAnalyzer internal constructor(
    val passportDetector: SequenceObjectDetector,
    val rectangleDetector: SequenceObjectDetector
) : ObjectDetector<SequentialDetectionResult> {

    override fun isIntelligent() = false

    /**
     * Both detectors are always initialized, rectangle first. The result is true only if both
     * succeed. If one fails, the other stays initialized.
     */
    override fun initialize(): Boolean {
        val rectangleReady = rectangleDetector.initialize()
        val passportReady = passportDetector.initialize()
        return rectangleReady && passportReady
    }

    /**
     * Both results are ignored, so this always returns true.
     */
    override fun finish(): Boolean {
        rectangleDetector.finish()
        passportDetector.finish()
        return true
    }

    override fun request(request: Request): SequentialDetectionResult {
        // An empty collection throws IllegalArgumentException.
        require(request.objectIdentifierCollection.containsAnything) { "You must pass at least one object identifier to this objectDetector." }

        val firstIdentifier = request.objectIdentifierCollection.elements.first()
        val isPassport = Document.isPassport(firstIdentifier)

        // Passport routing needs exactly one identifier. For example, [passport, other] goes to
        // the rectangle detector even though the first entry is a passport.
        val detector = if (request.objectIdentifierCollection.containsOne && isPassport) {
            passportDetector
        } else {
            rectangleDetector
        }

        return detector.request(request)
    }
}
