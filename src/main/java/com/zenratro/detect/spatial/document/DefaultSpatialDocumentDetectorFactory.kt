/*
 * Assembles document detectors from lower-level spatial object detectors. For the intelligent and
 * non-intelligent variants, it looks up one configuration for the identifier. It then asks the
 * injected SpatialObjectDetectorFactory for one detector per detection mode, all built from that
 * same configuration, and hands them to the matching composite builder. The passport and rectangle
 * variants instead wrap a freshly built single detector in SpatialDocumentDetector. Each call
 * returns new instances, and the factory keeps no state beyond its two constructor dependencies.
 */
package com.zenratro.detect.spatial.document

import android.content.Context

import com.zenratro.detect.ObjectConfigurationProvider
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.detect.spatial.bridge.DefaultSpatialObjectDetectorFactory
import com.zenratro.detect.spatial.bridge.PassportSpatialObjectDetector
import com.zenratro.detect.spatial.bridge.RectangleSpatialObjectDetector
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory

/**
 * Passing a different SpatialObjectDetectorFactory changes how every per-mode detector is created;
 * when it is omitted, DefaultSpatialObjectDetectorFactory is used.
 */
class DefaultSpatialDocumentDetectorFactory(
        private val objectConfigurationProvider: ObjectConfigurationProvider,
        private val spatialObjectDetectorFactory: SpatialObjectDetectorFactory = DefaultSpatialObjectDetectorFactory()
) : SpatialDocumentDetectorFactory {

    override fun createIntelligentSpatialDocumentDetector(context: Context, identifier: String): SpatialObjectDetector {
        // One lookup serves both detectors, so the cascade and template detectors are created from
        // the same configuration object.
        val detectableObjectConfiguration = objectConfigurationProvider[identifier]
        val cascadeSpatialObjectDetector = spatialObjectDetectorFactory.createCascadeSpatialObjectDetector(context, detectableObjectConfiguration)
        val templateSpatialObjectDetector = spatialObjectDetectorFactory.createTemplateSpatialObjectDetector(context, detectableObjectConfiguration)

        return IntelligentSpatialDocumentDetector.Builder()
                .cascadeSpatialObjectDetector(cascadeSpatialObjectDetector)
                .templateSpatialObjectDetector(templateSpatialObjectDetector)
                .build()
    }

    /**
     * Works like the intelligent variant but adds a rectangle detector, giving the composite three
     * delegates: one each for XML, RECTANGLE and TEMPLATE requests.
     */
    override fun createNonIntelligentSpatialDocumentDetector(context: Context, identifier: String): SpatialObjectDetector {
        val detectableObjectConfiguration = objectConfigurationProvider[identifier]
        val cascadeSpatialObjectDetector = spatialObjectDetectorFactory.createCascadeSpatialObjectDetector(context, detectableObjectConfiguration)
        val rectangleSpatialObjectDetector = spatialObjectDetectorFactory.createRectangleSpatialObjectDetector(context, detectableObjectConfiguration)
        val templateSpatialObjectDetector = spatialObjectDetectorFactory.createTemplateSpatialObjectDetector(context, detectableObjectConfiguration)

        return NonIntelligentSpatialDocumentDetector.Builder()
                .cascadeSpatialObjectDetector(cascadeSpatialObjectDetector)
                .rectangleSpatialObjectDetector(rectangleSpatialObjectDetector)
                .templateSpatialObjectDetector(templateSpatialObjectDetector)
                .build()
    }

    /**
     * The returned wrapper forwards initialize, finish and request to the passport detector
     * without changing them.
     */
    override fun createPassportSpatialDocumentDetector(context: Context, identifier: String): SpatialObjectDetector {
        return SpatialDocumentDetector.Builder()
                .detector(PassportSpatialObjectDetector.Builder().build())
                .build()
    }

    override fun createRectangleSpatialDocumentDetector(context: Context, identifier: String): SpatialObjectDetector {
        return SpatialDocumentDetector.Builder()
                .detector(RectangleSpatialObjectDetector.Builder().build())
                .build()
    }

}
