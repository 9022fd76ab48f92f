/*
 * Base class for the document sequence detectors. It holds the analysis, scoring, FPS and factory
 * collaborators and builds one visitor for each stage of an iteration. During construction it
 * creates the spatial detector, keeps it and attaches it to the context. initialize and finish
 * delegate to that detector and wrap any exception in a detector-specific exception type.
 * Subclasses can supply a different detector by overriding createDetector.
 */
package com.zenratro.detect.sequence.document

import com.zenratro.detect.FinishDetectorException
import com.zenratro.detect.InitializeDetectorException
import com.zenratro.detect.ObjectConfigurationProvider
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.visitor.AnalysisVisitor
import com.zenratro.detect.sequence.context.visitor.FpsVisitor
import com.zenratro.detect.sequence.context.visitor.IterationInitializerVisitor
import com.zenratro.detect.sequence.context.visitor.SequentialResultVisitor
import com.zenratro.detect.sequence.context.visitor.WarmupVisitor
import com.zenratro.detect.sequence.document.analysis.DocumentSequentialAnalysis
import com.zenratro.detect.sequence.document.analysis.visitor.DocumentDetectorVisitor
import com.zenratro.detect.sequence.document.analysis.visitor.PostLightBlobDetectionVisitor
import com.zenratro.detect.sequence.document.analysis.visitor.PreLightBlobDetectionVisitor
import com.zenratro.detect.sequence.score.Score
import com.zenratro.detect.sequence.score.Scorekeeper
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory
import com.zenratro.util.FpsCalculator

const val PROGRESS_THRESHOLD: Double = 25.0
const val PROGRESS_MAX_VALUE: Double = 100.0
const val CAPTURE_TIME: Double = 1.5
const val CENTERED_TIME: Double = 1.5
const val BRIGHTNESS_DETECTION_INTERVAL: Int = 12
const val WARMUP_MAX_FRAME_COUNT: Int = 8

abstract class AbstractSequenceDocumentDetector<C : DocumentSequentialAnalysisContext>(
    protected val analysis: DocumentSequentialAnalysis<C>,
    protected val score: Score,
    protected val scorekeeper: Scorekeeper,
    protected val fpsCalculator: FpsCalculator,
    protected val spatialObjectDetectorFactory: SpatialObjectDetectorFactory,
    protected val context: C,
    protected val objectConfigurationProvider: ObjectConfigurationProvider
) : SequenceObjectDetector {
    /**
     * Built in init from the analysis passed to the constructor, so it runs that same analysis
     * once warmup has ended.
     */
    val analysisVisitor: AnalysisVisitor<C, DocumentSequentialAnalysis<C>>
    val detectorVisitor: DocumentDetectorVisitor = DocumentDetectorVisitor()
    val detector: SpatialObjectDetector
    val fpsVisitor: FpsVisitor = FpsVisitor(fpsCalculator)
    val initializerVisitor: IterationInitializerVisitor = IterationInitializerVisitor()
    val preLightBlobDetectionVisitor: PreLightBlobDetectionVisitor = PreLightBlobDetectionVisitor()
    val postLightBlobDetectionVisitor: PostLightBlobDetectionVisitor = PostLightBlobDetectionVisitor()
    val resultVisitor: SequentialResultVisitor = SequentialResultVisitor()
    val warmupVisitor: WarmupVisitor = WarmupVisitor()

    init {
        analysisVisitor = AnalysisVisitor(analysis)
        // createDetector is open and called from the constructor, so an override runs before the
        // subclass's own properties are initialized and must not rely on them.
        detector = createDetector()
        // Stored on the context so that visitors reading context.detector, such as
        // DetectorVisitor, can reach it without a reference to this class.
        context.detector = detector
    }

    // Brightness detection runs every `interval` frames when an interval is set
    fun mustInitiateBrightnessDetection(): Boolean {
        val frameCount = context.lightBlobDetectionFrameCount
        val interval = context.lightBlobDetectionInterval

        // For example, with an interval of 12 the check is true at frame counts 0, 12 and 24; an
        // interval of zero or less turns it off and never reaches the modulo, so it cannot divide
        // by zero.
        return interval > 0 && frameCount % interval == 0
    }

    override fun initialize(): Boolean {
        return try {
            // A false return from the detector is passed through unchanged; only thrown exceptions
            // are wrapped, here in InitializeDetectorException.
            detector.initialize()
        } catch (exception: Exception) {
            throw InitializeDetectorException(exception)
        }
    }

    override fun finish(): Boolean {
        return try {
            // Finishes only this single detector; AbstractComplexSequenceDocumentDetector calls
            // this after finishing its document detectors.
            detector.finish()
        } catch (exception: Exception) {
            throw FinishDetectorException(exception)
        }
    }

    open fun createDetector(): SpatialObjectDetector {
        // The default is a rectangle detector created with both factory arguments null.
        return spatialObjectDetectorFactory.createRectangleSpatialObjectDetector(null, null)
    }
}
