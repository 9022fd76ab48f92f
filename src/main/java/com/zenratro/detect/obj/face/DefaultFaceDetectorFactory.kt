/*
 * Builds face detectors for single images and for image or video sequences, taking each from a
 * spatial or sequence factory, wrapping it with ObjectDetector.wrap and then with
 * SafeObjectDetector.wrap. The default collaborators all come from the resources database, so
 * callers only have to supply that database. Each sequence detector gets its own FPS calculator.
 * The methods use the Context passed to them, which shadows the constructor's context.
 */
package com.zenratro.detect.obj.face

import android.content.Context

import com.zenratro.detect.FaceObjectConfigurationProvider
import com.zenratro.detect.ObjectConfigurationProvider
import com.zenratro.detect.obj.ObjectDetector
import com.zenratro.detect.obj.SafeObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.detect.sequence.face.DefaultSequenceFaceDetectorFactory
import com.zenratro.detect.sequence.face.SequenceFaceDetectorFactory
import com.zenratro.detect.spatial.SpatialDetectionResult
import com.zenratro.detect.spatial.face.DefaultSpatialFaceDetectorFactory
import com.zenratro.detect.spatial.face.SpatialFaceDetectorFactory
import com.zenratro.resource.database.IBlockingResourcesDatabase
import com.zenratro.util.DefaultFpsCalculatorFactory
import com.zenratro.util.FpsCalculatorFactory

class DefaultFaceDetectorFactory @JvmOverloads constructor(
    private val context: Context,
    private val resourcesDatabase: IBlockingResourcesDatabase,
    private val objectConfigurationProvider: ObjectConfigurationProvider = FaceObjectConfigurationProvider(
        resourcesDatabase
    ),
    private val fpsCalculatorFactory: FpsCalculatorFactory = DefaultFpsCalculatorFactory(),
    private val spatialFaceDetectorFactory: SpatialFaceDetectorFactory = DefaultSpatialFaceDetectorFactory(
        objectConfigurationProvider
    ),
    private val sequenceFaceDetectorFactory: SequenceFaceDetectorFactory = DefaultSequenceFaceDetectorFactory(
        spatialFaceDetectorFactory
    )
) : FaceDetectorFactory {

    override fun createImageFaceAnalyzer(context: Context): ObjectDetector<SpatialDetectionResult> {
        val face = ObjectDetector.wrap(
            spatialFaceDetectorFactory.createSpatialFaceDetector(context)
        )

        return SafeObjectDetector.wrap(face)
    }

    override fun createImageFaceDetector(context: Context): ObjectDetector<SequentialDetectionResult> {
        // Creating a new calculator on each call keeps the frame-rate state of separate detectors
        // apart.
        val fpsCalculator = fpsCalculatorFactory.create()

        val detector = ObjectDetector.wrap(
            sequenceFaceDetectorFactory.createImageFaceDetector(context, fpsCalculator)
        )

        return SafeObjectDetector.wrap(detector)
    }

    override fun createVideoFaceDetector(context: Context): ObjectDetector<SequentialDetectionResult> {
        val fpsCalculator = fpsCalculatorFactory.create()

        val detector = ObjectDetector.wrap(
            sequenceFaceDetectorFactory.createVideoFaceDetector(context, fpsCalculator)
        )

        return SafeObjectDetector.wrap(detector)
    }
}
