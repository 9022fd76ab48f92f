package com.zenratro.detect.sequence.context

import com.zenratro.detect.DetectableObjectConfiguration
import com.zenratro.detect.DetectionMode
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory

/**
 * Interface that contains all the information required for the document sequential analyzer behaviour.
 */
interface DocumentSequentialAnalysisContext : SequentialAnalysisContext {
    var captureMaxFrameCount: Double
    val captureTime: Double
    var centeredMaxFrameCount: Double
    val centeredTime: Double
    var detectionMode: DetectionMode
    /**
     * Kept separately from detectionMode, and nothing here keeps the two in step, so update both
     * together.
     */
    var detectionModeIndex: Int
    /**
     * Stays null until an element is assigned, and getConfiguration throws while it is null.
     */
    var documentDetectorElement: DocumentDetectorElement?
    var documentDetectorFactory: SpatialObjectDetectorFactory?
    val documentIds: MutableList<String>
    var documentIndex: Int
    val documentMap: MutableMap<String, DocumentDetectorElement>
    var lastDetectionMode: DetectionMode

    /**
     * A data class that contains all disposable document detectors and its configuration.
     */
    data class DocumentDetectorElement(
        val objectIdentifier: String,
        val configuration: DetectableObjectConfiguration,
        var cascadeDetector: SpatialObjectDetector? = null,
        var rectangleDetector: SpatialObjectDetector,
        var templateDetector: SpatialObjectDetector? = null
    )
}
