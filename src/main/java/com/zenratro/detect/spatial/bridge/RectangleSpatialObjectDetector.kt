package com.zenratro.detect.spatial.bridge

import com.zenratro.detect.Request
import com.zenratro.detect.spatial.GeometricAnalysisBuilder
import com.zenratro.detect.spatial.ReferenceObjectGeometricAnalysisBuilder

/**
 * Loaded front to back, so the shared runtime and image libraries come before the detector and its
 * bridge. The name "RectangleDetector" given to NativeDetectorLibrary.initialize matches an entry
 * here.
 */
private val libraries = arrayOf(
    "c++_shared",
    "opencv_world",
    "ImageAnalyzer",
    "RectangleDetector",
    "RectangleDetectorBridge"
)

/**
 * A [SpatialObjectDetector] implementation that uses a Rectangle detector library.
 *
 * @param[geometricAnalysisBuilder]
 * A builder which returns [GeometricAnalysis] instances.
 *
 * @constructor Creates a [RectangleSpatialObjectDetector] instance.
 */
class RectangleSpatialObjectDetector private constructor(
    geometricAnalysisBuilder: GeometricAnalysisBuilder
) : AbstractSpatialObjectDetector(geometricAnalysisBuilder = geometricAnalysisBuilder) {

    /**
     * See [AbstractSpatialObjectDetector.bridgeInitialize].
     */
    override fun bridgeInitialize(classTypes: Array<String>, memberNames: Array<String>): Long =
        NativeDetectorLibrary.initialize("RectangleDetector")

    /**
     * See [AbstractSpatialObjectDetector.bridgeFinish].
     */
    override fun bridgeFinish(reference: Long, classTypes: Array<String>, memberNames: Array<String>): Long =
        NativeDetectorLibrary.finish(reference)

    /**
     * See [AbstractSpatialObjectDetector.bridgeRequest].
     */
    override fun bridgeRequest(
        classTypes: Array<String>,
        memberNames: Array<String>,
        reference: Long,
        request: Request,
        result: IntermediateDetectionResult
    ) =
        NativeDetectorLibrary.request(reference, request, result)

    // Runs once, when the class is first initialized. The native libraries are therefore loaded
    // before any instance can call into them.
    companion object {
        init {
            libraries.forEach { NativeDetectorLibrary.loadLibrary(it) }
        }
    }

    /**
     * A builder for [RectangleSpatialObjectDetector].
     */
    data class Builder(
        private var geometricAnalysisBuilder: GeometricAnalysisBuilder = ReferenceObjectGeometricAnalysisBuilder()
    ) {

        /**
         * Sets the geometric analysis builder.
         *
         * @param[geometricAnalysisBuilder]
         * A builder which returns [GeometricAnalysis] instances.
         *
         * @return
         * The self builder object.
         */
        fun geometricAnalysisBuilder(geometricAnalysisBuilder: GeometricAnalysisBuilder): Builder {
            this.geometricAnalysisBuilder = geometricAnalysisBuilder

            return this
        }

        fun build(): RectangleSpatialObjectDetector {
            return RectangleSpatialObjectDetector(
                geometricAnalysisBuilder
            )
        }

    }

}
