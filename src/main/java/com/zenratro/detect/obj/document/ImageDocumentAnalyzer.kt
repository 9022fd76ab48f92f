/*
 * Routes each document detection request to one of four injected sequence detectors and returns
 * that detector's result. The choice depends on whether the first identifier is a passport, on the
 * intelligence flags of the whole configuration collection and on the capture side. The chosen
 * detector is stored in currentDetector, which isIntelligent reads afterwards. initialize and
 * finish act on all four detectors, and the forwarded request is a copy whose rectangleHelp flag
 * is reset unless the intelligent obverse path keeps it.
 */
package com.zenratro.detect.obj.document

import com.zenratro.detect.ObjectConfigurationCollection
import com.zenratro.detect.Request
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.lib.entities.resources.Document
import com.zenratro.lib.entities.resources.Side
import com.zenratro.vdlibraryimageprocessing.CaptureType

internal class ImageDocumentAnalyzer(
    captureType: CaptureType,
    captureSide: Side,
    val configurationCollection: ObjectConfigurationCollection,
    val intelligentDetector: SequenceObjectDetector,
    val nonIntelligentDetector: SequenceObjectDetector,
    val passportDetector: SequenceObjectDetector,
    val rectangleDetector: SequenceObjectDetector
) : DocumentDetector(captureType, captureSide) {
    /**
     * Starts as the non-intelligent detector, so isIntelligent returns false until a request
     * selects the intelligent detector; each request first resets it to this default.
     */
    var currentDetector: SequenceObjectDetector = nonIntelligentDetector

    override fun isIntelligent(): Boolean = currentDetector == intelligentDetector

    override fun finish(): Boolean {
        rectangleDetector.finish()
        passportDetector.finish()
        nonIntelligentDetector.finish()
        intelligentDetector.finish()
        return true
    }

    override fun initialize(): Boolean {
        val rectangleReady = rectangleDetector.initialize()
        val passportReady = passportDetector.initialize()
        val nonIntelligentReady = nonIntelligentDetector.initialize()
        val intelligentReady = intelligentDetector.initialize()
        return rectangleReady && passportReady && nonIntelligentReady && intelligentReady
    }

    override fun request(request: Request): SequentialDetectionResult {
        val objectIdentifierCollection = request.objectIdentifierCollection

        require(objectIdentifierCollection.containsAnything) { "You must pass at least one object identifier to this object detector." }

        val elements = objectIdentifierCollection.elements
        var rectangleHelp = false

        // Select the type of objectDetector to use depending on the object identifier.
        currentDetector = nonIntelligentDetector
        // Only the first identifier is checked, so for example passport-then-ID-card goes to
        // passportDetector while ID-card-then-passport does not.
        if (Document.isPassport(elements.first())) {
            // Passports always use the same objectDetector.
            currentDetector = passportDetector
        } else if (configurationCollection.allIntelligent) {
            if (captureSide == Side.OBVERSE) {
                rectangleHelp = request.rectangleHelp
                currentDetector = intelligentDetector
            } else if (!objectIdentifierCollection.containsMoreThanOne &&
                !objectIdentifierCollection.containsSimilarMxDocuments
            ) {
                // On a side other than the obverse, the intelligent detector is used only for one
                // identifier without similar Mx documents; otherwise the non-intelligent default
                // remains.
                currentDetector = intelligentDetector
            }
        } else if (configurationCollection.atLeastOneIntelligent && captureSide == Side.REVERSE) {
            // Reached only when allIntelligent is false but some configuration is intelligent, and
            // the reverse side is captured.
            currentDetector = rectangleDetector
        }

        // We build the request to be passed to the sequence objectDetector.
        val sequenceRequest = Request.Builder()
            .copyFrom(request)
            .rectangleHelp(rectangleHelp)
            .build()

        return currentDetector.request(sequenceRequest)
    }
}
