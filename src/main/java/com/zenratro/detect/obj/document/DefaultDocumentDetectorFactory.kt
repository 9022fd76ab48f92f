/*
 * Builds the detectors declared by DocumentDetectorFactory from a fixed capture type, capture side
 * and list of object identifiers. Each create method asks the injected factories for spatial or
 * sequence detectors, combines them into an analyzer or a DocumentDetector wrapper, and returns
 * the result wrapped by SafeObjectDetector. Sequence-based methods create one FpsCalculator per
 * call and hand that same instance to every sequence detector built in that call. Methods that
 * need document configurations fetch them from objectConfigurationProvider on each call using
 * objectIdentifiers. Constructor defaults chain: the default sequence detector factory is built
 * from the already-resolved configuration provider, spatial factory and logger, so the parameter
 * order matters.
 */
package com.zenratro.detect.obj.document

import android.content.Context

import com.zenratro.detect.DocumentConfigurationProvider
import com.zenratro.detect.ObjectConfigurationProvider
import com.zenratro.detect.obj.ObjectDetector
import com.zenratro.detect.obj.SafeObjectDetector
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.detect.sequence.document.DefaultSequenceDocumentDetectorFactory
import com.zenratro.detect.sequence.document.SequenceDocumentDetectorFactory
import com.zenratro.detect.spatial.SpatialDetectionResult
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.detect.spatial.bridge.DefaultSpatialObjectDetectorFactory
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory
import com.zenratro.lib.entities.resources.Side
import com.zenratro.log.ILibraryLogger
import com.zenratro.resource.database.IBlockingResourcesDatabase
import com.zenratro.util.DefaultFpsCalculatorFactory
import com.zenratro.util.FpsCalculator
import com.zenratro.util.FpsCalculatorFactory
import com.zenratro.vdlibraryimageprocessing.CaptureType

/**
 * Internal implementation of [DocumentDetectorFactory] to support Document detections.
 *
 * @param captureType Used to access the resources within the database.
 * @param captureSide Used to access the resources within the database.
 * @param resourcesDatabase Used to access the resources within the database.
 * @param logger Used for logging.
 * @param objectIdentifiers Used to obtain the configurations of specific document types.
 * @param objectConfigurationProvider Used to obtain [ObjectConfiguration] from the database.
 * @param fpsCalculatorFactory Used to create the [FpsCalculator] necessary for analyze operations.
 * @param spatialObjectDetectorFactory Used to create the [SpatialObjectDetector] necessary for detection operations.
 * @param sequenceDocumentDetectorFactory Used to create the [SequenceObjectDetector] necessary for analysis detection
 * operations.
 */
class DefaultDocumentDetectorFactory @JvmOverloads constructor(
    private val captureType: CaptureType,
    private val captureSide: Side,
    private val resourcesDatabase: IBlockingResourcesDatabase,
    private val logger: ILibraryLogger,
    private val objectIdentifiers: List<String>,
    private val objectConfigurationProvider: ObjectConfigurationProvider = DocumentConfigurationProvider(
        captureType, captureSide, resourcesDatabase
    ),
    private val fpsCalculatorFactory: FpsCalculatorFactory = DefaultFpsCalculatorFactory(),
    private val spatialObjectDetectorFactory: SpatialObjectDetectorFactory = DefaultSpatialObjectDetectorFactory(),
    private val sequenceDocumentDetectorFactory: SequenceDocumentDetectorFactory = DefaultSequenceDocumentDetectorFactory(
        objectConfigurationProvider, spatialObjectDetectorFactory, logger
    ),
) : DocumentDetectorFactory  {

    /**
     * Combines passport and rectangle sequence detectors into an AnyDocumentAnalyzer; no
     * configurations are fetched here, so objectIdentifiers plays no part in this analyzer.
     */
    override fun createAnyDocumentAnalyzer(context: Context): ObjectDetector<SequentialDetectionResult> {
        // A fresh calculator per call, shared by both detectors below, so two analyzers created by
        // this factory never share a calculator.
        val fpsCalculator = fpsCalculatorFactory.create()
        val passportDetector = sequenceDocumentDetectorFactory.createPassportSequenceObjectDetector(context, fpsCalculator)
        val rectangleDetector = sequenceDocumentDetectorFactory.createRectangleSequenceObjectDetector(context, fpsCalculator)
        // SafeObjectDetector.wrap is applied last in every method here, so it is always the
        // outermost layer a caller receives.
        return SafeObjectDetector.wrap(
            AnyDocumentAnalyzer(
                passportDetector,
                rectangleDetector
            )
        )
    }

    override fun createAnyDocumentDetector(context: Context): ObjectDetector<SpatialDetectionResult> {
        // Passes null as the second argument, and no FpsCalculator is created on this spatial
        // path.
        val rectangleDetector = spatialObjectDetectorFactory.createRectangleSpatialObjectDetector(context, null)
        // ObjectDetector.wrap turns the spatial detector into the
        // ObjectDetector<SpatialDetectionResult> this method returns, and SafeObjectDetector then
        // wraps that.
        return SafeObjectDetector.wrap(ObjectDetector.wrap(rectangleDetector))
    }

    /**
     * Builds the same four sequence detectors and configuration collection as
     * createSmartDocumentAnalyzer and passes them in the same order; only the analyzer class
     * differs.
     */
    override fun createImageDocumentAnalyzer(context: Context): ObjectDetector<SequentialDetectionResult> {
        val fpsCalculator = fpsCalculatorFactory.create()
        // All four sequence detectors created here receive the same fpsCalculator instance.
        val intelligent = sequenceDocumentDetectorFactory.createIntelligentSequenceObjectDetector(context, fpsCalculator)
        val nonIntelligent = sequenceDocumentDetectorFactory.createNonIntelligentSequenceObjectDetector(context, fpsCalculator)
        val passportDetector = sequenceDocumentDetectorFactory.createPassportSequenceObjectDetector(context, fpsCalculator)
        val rectangleDetector = sequenceDocumentDetectorFactory.createRectangleSequenceObjectDetector(context, fpsCalculator)
        // Looked up on each call; the factory keeps no cached collection between calls.
        val objectConfigurationCollection = objectConfigurationProvider.get(objectIdentifiers)
        return SafeObjectDetector.wrap(
            ImageDocumentAnalyzer(
                captureType,
                captureSide,
                objectConfigurationCollection,
                intelligent,
                nonIntelligent,
                passportDetector,
                rectangleDetector
            )
        )
    }

    override fun createImageDocumentDetector(context: Context): ObjectDetector<SpatialDetectionResult> {
        // Only the configurations and the spatial factory itself are handed over, so
        // ImageDocumentDetector creates its own spatial detectors; neither the context nor an
        // FpsCalculator reaches it.
        val objectConfigurationCollection = objectConfigurationProvider.get(objectIdentifiers)
        return SafeObjectDetector.wrap(
            ImageDocumentDetector(
                objectConfigurationCollection,
                spatialObjectDetectorFactory
            )
        )
    }

    override fun createPassportAnalyzer(context: Context): ObjectDetector<SequentialDetectionResult> {
        val fpsCalculator = fpsCalculatorFactory.create()
        val passportDetector = sequenceDocumentDetectorFactory.createPassportSequenceObjectDetector(context, fpsCalculator)
        // Passes intelligent = false, so the returned DocumentDetector reports isIntelligent() as
        // false while forwarding initialize, request and finish straight to the passport sequence
        // detector.
        return SafeObjectDetector.wrap(
            DocumentDetector.wrap(
                passportDetector,
                captureType,
                captureSide,
                false
            )
        )
    }

    override fun createPassportDetector(context: Context): ObjectDetector<SpatialDetectionResult> {
        // Both arguments are null, so the context given to this method is not used.
        val passportDetector = spatialObjectDetectorFactory.createPassportSpatialObjectDetector(null, null)
        return SafeObjectDetector.wrap(ObjectDetector.wrap(passportDetector))
    }

    /**
     * As in createImageDocumentAnalyzer, one FpsCalculator is shared by the four sequence
     * detectors, and configurations are read fresh from the provider.
     */
    override fun createSmartDocumentAnalyzer(context: Context): ObjectDetector<SequentialDetectionResult> {
        val fpsCalculator = fpsCalculatorFactory.create()
        val intelligentDetector = sequenceDocumentDetectorFactory.createIntelligentSequenceObjectDetector(context, fpsCalculator)
        val nonIntelligentDetector = sequenceDocumentDetectorFactory.createNonIntelligentSequenceObjectDetector(context, fpsCalculator)
        val passportDetector = sequenceDocumentDetectorFactory.createPassportSequenceObjectDetector(context, fpsCalculator)
        val rectangleDetector = sequenceDocumentDetectorFactory.createRectangleSequenceObjectDetector(context, fpsCalculator)
        val objectConfigurationCollection = objectConfigurationProvider.get(objectIdentifiers)
        return SafeObjectDetector.wrap(
            SmartDocumentAnalyzer(
                captureType,
                captureSide,
                objectConfigurationCollection,
                intelligentDetector,
                nonIntelligentDetector,
                passportDetector,
                rectangleDetector
            )
        )
    }

    /**
     * Uses only the intelligent sequence detector and marks the wrapper intelligent = true, the
     * opposite of createPassportAnalyzer, which passes false.
     */
    override fun createVideoDocumentDetector(context: Context): ObjectDetector<SequentialDetectionResult> {
        val fpsCalculator = fpsCalculatorFactory.create()
        val sequentialObjectDetector = sequenceDocumentDetectorFactory.createIntelligentSequenceObjectDetector(context, fpsCalculator)
        return SafeObjectDetector.wrap(
            DocumentDetector.wrap(
                sequentialObjectDetector,
                captureType,
                captureSide,
                true
            )
        )
    }
}
