/*
 * Picks one of four injected sequence detectors for each request and returns its result, judging
 * intelligence only from the configurations of the requested identifiers. A passport first
 * identifier takes priority. After that, all-intelligent subsets use the intelligent detector on
 * any side, mixed subsets use the rectangle detector on the reverse side and the non-intelligent
 * one otherwise, and the remaining subsets use the non-intelligent detector. The
 * intelligentDetection flag, reset on every request, records whether the intelligent path ran and
 * backs isIntelligent. initialize and finish cover all four detectors.
 */
package com.zenratro.detect.obj.document

import com.zenratro.detect.ObjectConfigurationCollection
import com.zenratro.detect.Request
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.lib.entities.resources.Document
import com.zenratro.lib.entities.resources.Side
import com.zenratro.vdlibraryimageprocessing.CaptureType

internal class SmartDocumentAnalyzer(
    captureType: CaptureType,
    captureSide: Side,
    val configurationCollection: ObjectConfigurationCollection,
    val intelligentDetector: SequenceObjectDetector,
    val nonIntelligentDetector: SequenceObjectDetector,
    val passportDetector: SequenceObjectDetector,
    val rectangleDetector: SequenceObjectDetector
) : DocumentDetector(captureType, captureSide) {
    var intelligentDetection = false

    override fun finish(): Boolean {
        rectangleDetector.finish()
        passportDetector.finish()
        nonIntelligentDetector.finish()
        intelligentDetector.finish()

        return true
    }

    override fun initialize(): Boolean {
        // Initialize the basic detectors.
        val rectangleReady = rectangleDetector.initialize()
        val passportReady = passportDetector.initialize()

        // The non-intelligent and intelligent objectDetectors are also initialized.
        val nonIntelligentReady = nonIntelligentDetector.initialize()
        val intelligentReady = intelligentDetector.initialize()

        // All four initialize calls run before their results are combined, so one failure does not
        // skip the others.
        return rectangleReady && passportReady && nonIntelligentReady && intelligentReady
    }

    override fun isIntelligent(): Boolean = intelligentDetection

    override fun request(request: Request): SequentialDetectionResult {
        val objectIdentifierCollection = request.objectIdentifierCollection

        val elements = objectIdentifierCollection.elements
        // The subset is taken before the require check below, and only the requested identifiers'
        // configurations drive the routing flags.
        val objectConfigurationCollection = configurationCollection.subset(elements)
        var rectangleHelp = false

        require(objectIdentifierCollection.containsAnything) { "You must pass at least one object identifier to this objectDetector." }

        intelligentDetection = false

        val objectDetector = when {
            Document.isPassport(elements.first()) ->
                passportDetector

            // This branch ignores captureSide, and it is the only place where the caller's
            // rectangleHelp value is forwarded.
            objectConfigurationCollection.allIntelligent -> {
                rectangleHelp = request.rectangleHelp
                intelligentDetection = true

                intelligentDetector
            }

            objectConfigurationCollection.atLeastOneIntelligent ->
                if (captureSide == Side.REVERSE) rectangleDetector else nonIntelligentDetector

            else -> nonIntelligentDetector
        }

        val sequenceRequest = Request.Builder()
            .copyFrom(request)
            .rectangleHelp(rectangleHelp)
            .build()

        return objectDetector.request(sequenceRequest)
    }
}
