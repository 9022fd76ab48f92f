package com.zenratro.detect.spatial.face

import android.content.Context
import com.zenratro.detect.ObjectConfigurationProvider
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.detect.spatial.ViewportGeometricAnalysisBuilder
import com.zenratro.detect.spatial.bridge.DefaultSpatialObjectDetectorFactory
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory

/**
 * Implementation of the [SpatialFaceDetectorFactory].
 *
 * It allows how to create a [SpatialObjectDetector] with the proper [DetectableObjectConfiguration] for a face objectDetector.
 *
 * @property objectConfigurationProvider Providers of the [DetectableObjectConfiguration] needed to get the face objectDetector configuration.
 * @property spatialObjectDetectorFactory Factory to create the [SpatialObjectDetector].
 */
internal class DefaultSpatialFaceDetectorFactory(
        private val objectConfigurationProvider: ObjectConfigurationProvider,
        private val spatialObjectDetectorFactory: SpatialObjectDetectorFactory =
                DefaultSpatialObjectDetectorFactory(ViewportGeometricAnalysisBuilder())
): SpatialFaceDetectorFactory {

    /**
     * The provider is queried on every call rather than once at construction, so each detector
     * uses whatever configuration the provider returns at that moment.
     */
    override fun createSpatialFaceDetector(context: Context): SpatialObjectDetector {
        val objectConfiguration = objectConfigurationProvider.get()

        // The result is always a cascade detector; the face-specific part comes only from the
        // configuration.
        return spatialObjectDetectorFactory.createCascadeSpatialObjectDetector(context, objectConfiguration)
    }
}
