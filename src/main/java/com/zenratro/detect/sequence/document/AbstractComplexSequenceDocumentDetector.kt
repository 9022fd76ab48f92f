/*
 * Extends the document detector with per-document detectors and a teardown that continues past
 * failures. finish first finalizes the cascade and template detectors of every document in the
 * context's document map, then the base detector. It then throws a single AggregateException that
 * lists every failure it collected. The three selection visitors default to new instances, and the
 * configuration one is built from the same object configuration provider that is passed to the
 * base class.
 */
package com.zenratro.detect.sequence.document

import com.zenratro.detect.FinishDetectorException
import com.zenratro.detect.ObjectConfigurationProvider
import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.document.analysis.DocumentSequentialAnalysis
import com.zenratro.detect.sequence.document.analysis.visitor.DocumentConfigurationSelectionVisitor
import com.zenratro.detect.sequence.document.analysis.visitor.SelectDetectionModeVisitor
import com.zenratro.detect.sequence.document.analysis.visitor.SelectDetectorVisitor
import com.zenratro.detect.sequence.score.Score
import com.zenratro.detect.sequence.score.Scorekeeper
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory
import com.zenratro.lang.AggregateException
import com.zenratro.util.FpsCalculator

abstract class AbstractComplexSequenceDocumentDetector<C : DocumentSequentialAnalysisContext>(
    analysis: DocumentSequentialAnalysis<C>,
    score: Score,
    scorekeeper: Scorekeeper,
    context: C,
    fpsCalculator: FpsCalculator,
    spatialObjectDetectorFactory: SpatialObjectDetectorFactory,
    objectConfigurationProvider: ObjectConfigurationProvider,
    val documentConfigurationSelectionVisitor: DocumentConfigurationSelectionVisitor = DocumentConfigurationSelectionVisitor(
        objectConfigurationProvider
    ),
    val selectDetectionModeVisitor: SelectDetectionModeVisitor = SelectDetectionModeVisitor(),
    val selectDetectorVisitor: SelectDetectorVisitor = SelectDetectorVisitor()
) : AbstractSequenceDocumentDetector<C>(
    analysis,
    score,
    scorekeeper,
    fpsCalculator,
    spatialObjectDetectorFactory,
    context,
    objectConfigurationProvider
) {

    /**
     * Finishes one detector and treats a null detector as already finished, so the result is true;
     * any exception from finish is rethrown wrapped in FinishDetectorException.
     */
    @Throws(FinishDetectorException::class)
    fun finalizeDetector(detector: SpatialObjectDetector?): Boolean {
        return try {
            detector?.finish() ?: true
        } catch (exception: Exception) {
            throw FinishDetectorException(exception)
        }
    }

    @Throws(AggregateException::class)
    fun finalizeDocumentList(documentMap: MutableMap<String, DocumentSequentialAnalysisContext.DocumentDetectorElement>): Boolean {
        val exceptionList = mutableListOf<Throwable>()
        var result = true

        // Each document's two detectors are finished in separate try blocks, so a failure in the
        // cascade detector still lets the template detector finish; a failure or a false return
        // makes the overall result false.
        documentMap.values.forEach { element ->
            try {
                if (!finalizeDetector(element.cascadeDetector)) {
                    result = false
                }
            } catch (exception: Exception) {
                result = false
                exceptionList.add(exception)
            }

            try {
                if (!finalizeDetector(element.templateDetector)) {
                    result = false
                }
            } catch (exception: Exception) {
                result = false
                exceptionList.add(exception)
            }
        }

        // The map is emptied even when some detectors failed, and before the exception is thrown,
        // so a later call finds no elements left to finish.
        documentMap.clear()

        // For example, if one document's cascade detector throws and another's template detector
        // returns false, the result would be false, and a single exception holding that one
        // failure is thrown instead of returning.
        if (exceptionList.isNotEmpty()) {
            throw AggregateException(exceptionList)
        }

        return result
    }

    // Finalizes the document detectors and the base detector, collecting every failure
    override fun finish(): Boolean {
        val exceptionList = mutableListOf<Throwable>()
        var result = true

        // The base detector is still finished when document finalization throws; because
        // finalizeDocumentList throws its own AggregateException, that aggregate becomes one
        // nested entry in this list.
        try {
            if (!finalizeDocumentList(context.documentMap)) {
                result = false
            }
        } catch (exception: Exception) {
            exceptionList.add(exception)
            result = false
        }

        try {
            if (!super.finish()) {
                result = false
            }
        } catch (exception: Exception) {
            exceptionList.add(exception)
            result = false
        }

        if (exceptionList.isNotEmpty()) {
            throw AggregateException(exceptionList)
        }

        return result
    }

}
