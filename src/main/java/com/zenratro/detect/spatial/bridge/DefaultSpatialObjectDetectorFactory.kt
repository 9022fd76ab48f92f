/*
 * Turns a detectable-object configuration into one of four spatial detectors, and every detector
 * it creates gets the same geometric analysis builder. Cascade and template creation check the
 * configuration with require and requireNotNull, so a bad input throws IllegalArgumentException
 * before any detector builder runs. Passport and rectangle creation read neither the context nor
 * the configuration. Each method copies configuration fields into the matching detector's builder
 * and returns what its build() produces.
 */
package com.zenratro.detect.spatial.bridge

import android.content.Context

import com.zenratro.detect.DetectableObjectConfiguration
import com.zenratro.detect.spatial.GeometricAnalysisBuilder
import com.zenratro.detect.spatial.ReferenceObjectGeometricAnalysisBuilder
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.graphics.Frame
import com.zenratro.math.geometry.Vector2

/**
 * Default spatial object detector factory, which returns new instances of
 * [CascadeSpatialObjectDetector], [PassportSpatialObjectDetector],
 * [RectangleSpatialObjectDetector] and
 * [TemplateSpatialObjectDetector].
 *
 * @property[geometricAnalysisBuilder]
 * A builder which returns [GeometricAnalysis] instances.
 *
 * @constructor Creates a [DefaultSpatialObjectDetectorFactory] instance.
 */
class DefaultSpatialObjectDetectorFactory(
    val geometricAnalysisBuilder: GeometricAnalysisBuilder = ReferenceObjectGeometricAnalysisBuilder()
) : SpatialObjectDetectorFactory {

    /**
     * See [SpatialObjectDetectorFactory.createCascadeSpatialObjectDetector].
     */
    override fun createCascadeSpatialObjectDetector(
        context: Context?,
        configuration: DetectableObjectConfiguration?
    ): SpatialObjectDetector {
        // requireNotNull smart-casts configuration to non-null for the rest of the method, and a
        // null throws IllegalArgumentException here.
        requireNotNull(configuration) { "The configuration parameter is required." }
        // documentId is read only so that the error messages below can name the document.
        val documentId = configuration.documentId
        // This is checked before the cascade file is read, so an unsupported configuration fails
        // with this message and not with the missing-file one.
        require(configuration.cascadeDetectionCapable) {
            "The configuration of document \"$documentId\" does not support a cascade detector."
        }
        // cascadePath is used only in the empty-file message.
        val cascadePath = configuration.cascadePath
        // The also block runs only after the null check passes, so isNotEmpty always sees a real
        // file, and a zero-length file fails there.
        val cascadeFile = requireNotNull(configuration.cascadeFile) {
            "The cascadeFile parameter can't be null for document \"$documentId\"."
        }.also {
            require(it.isNotEmpty()) { "Cascade file $cascadePath has no contents." }
        }

        // Divisors are paired as (width, height). For example, maxDivisorWidth 4 and
        // maxDivisorHeight 2 give Vector2(4, 2). The configuration's neighbours value feeds the
        // builder's neighbors setter.
        return CascadeSpatialObjectDetector.Builder()
            .cascadeFile(cascadeFile)
            .geometricAnalysisBuilder(geometricAnalysisBuilder)
            .maxDimensionFactor(Vector2(configuration.maxDivisorWidth, configuration.maxDivisorHeight))
            .minDimensionFactor(Vector2(configuration.minDivisorWidth, configuration.minDivisorHeight))
            .neighbors(configuration.neighbours)
            .scale(configuration.scale)
            .widthTransformationFactor(configuration.widthTransformationFactor)
            .heightTransformationFactor(configuration.heightTransformationFactor)
            .xTransformationFactor(configuration.xTransformationFactor)
            .yTransformationFactor(configuration.yTransformationFactor)
            .build()
    }

    /**
     * See [SpatialObjectDetectorFactory.createPassportSpatialObjectDetector].
     */
    override fun createPassportSpatialObjectDetector(
        context: Context?,
        configuration: DetectableObjectConfiguration?
    ): SpatialObjectDetector {
        // Only the shared geometric analysis builder shapes this detector. Passing a null
        // configuration here does not throw.
        return PassportSpatialObjectDetector.Builder()
            .geometricAnalysisBuilder(geometricAnalysisBuilder)
            .build()
    }

    /**
     * See [SpatialObjectDetectorFactory.createRectangleSpatialObjectDetector].
     */
    override fun createRectangleSpatialObjectDetector(
        context: Context?,
        configuration: DetectableObjectConfiguration?
    ): SpatialObjectDetector {
        // As with the passport detector, the context and configuration are ignored.
        return RectangleSpatialObjectDetector.Builder()
            .geometricAnalysisBuilder(geometricAnalysisBuilder)
            .build()
    }

    /**
     * See [SpatialObjectDetectorFactory.createTemplateSpatialObjectDetector].
     */
    override fun createTemplateSpatialObjectDetector(
        context: Context?,
        configuration: DetectableObjectConfiguration?
    ): SpatialObjectDetector {
        // A null configuration fails here, before any template work is done.
        requireNotNull(configuration) { "The configuration parameter is required." }
        val documentId = configuration.documentId
        // A missing template fails at this point, before it is converted into a Frame.
        val template = requireNotNull(configuration.template) {
            "The template parameter can't be null for document \"$documentId\"."
        }
        // The template is always wrapped as an RGB frame. Whether matching runs in gray is passed
        // on separately through isGray.
        val frame = Frame.createRgb(template)

        // minScore feeds thresholdMaximumValue, and the template-specific transformation factors
        // are used rather than the cascade ones. build() runs the Configuration range checks, so,
        // for example, a pyramidRange of 1 or a thresholdArea of 0 throws IllegalArgumentException
        // there.
        return TemplateSpatialObjectDetector.Builder()
            .geometricAnalysisBuilder(geometricAnalysisBuilder)
            .grayscale(configuration.isGray)
            .pyramidRange(configuration.pyramidRange)
            .pyramidFactor(configuration.pyramidFactor)
            .minimumFactor(configuration.minimumFactor)
            .roiFactor(configuration.roiFactor)
            .thresholdMaximumValue(configuration.minScore)
            .thresholdArea(configuration.thresholdArea)
            .previousMargin(configuration.previousMargin)
            .widthTransformationFactor(configuration.widthTemplateTransformationFactor)
            .heightTransformationFactor(configuration.heightTemplateTransformationFactor)
            .xTransformationFactor(configuration.xTemplateTransformationFactor)
            .yTransformationFactor(configuration.yTemplateTransformationFactor)
            .template(frame)
            .build()
    }

}
