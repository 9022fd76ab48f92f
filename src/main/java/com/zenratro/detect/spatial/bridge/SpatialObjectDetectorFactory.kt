package com.zenratro.detect.spatial.bridge

import android.content.Context

import com.zenratro.detect.DetectableObjectConfiguration
import com.zenratro.detect.spatial.SpatialObjectDetector

/**
 * Represents a factory to create a [SpatialObjectDetector].
 */
interface SpatialObjectDetectorFactory {

    /**
     * Create a new [SpatialObjectDetector] using a Cascade detector.
     *
     * It throws an [IllegalArgumentException] if the given [DetectableObjectConfiguration]
     * configuration is not for a Cascade detection library.
     *
     * If the given configuration is null, it throws an [IllegalArgumentException].
     *
     * The cascade file is mandatory on the given configuration and can't be empty,
     * otherwise, an [IllegalArgumentException] is thrown.
     *
     * @param[context]
     * The current calling context.
     *
     * @param[configuration]
     * A configuration needed on the creation of the detector.
     *
     * @return
     * The created spatial detector.
     *
     * @throws[IllegalArgumentException]
     * If any of the given arguments is not a valid argument.
     */
    fun createCascadeSpatialObjectDetector(context: Context?, configuration: DetectableObjectConfiguration?): SpatialObjectDetector

    /**
     * Create a new [SpatialObjectDetector] using a Passport detector.
     *
     * @param[context]
     * The current calling context.
     *
     * @param[configuration]
     * A configuration needed on the creation of the detector.
     *
     * @return
     * The created spatial detector.
     */
    fun createPassportSpatialObjectDetector(context: Context?, configuration: DetectableObjectConfiguration?): SpatialObjectDetector

    /**
     * Create a new [SpatialObjectDetector] using a Rectangle detector.
     *
     * @param[context]
     * The current calling context.
     *
     * @param[configuration]
     * A configuration needed on the creation of the detector.
     *
     * @return
     * The created spatial detector.
     */
    fun createRectangleSpatialObjectDetector(context: Context?, configuration: DetectableObjectConfiguration?): SpatialObjectDetector

    /**
     * Create a new [SpatialObjectDetector] using a Template detector.
     *
     * If the given configuration is null, it throws an [IllegalArgumentException].
     *
     * The template is mandatory on the given configuration,
     * otherwise, an [IllegalArgumentException] is thrown.
     *
     * @param[context]
     * The current calling context.
     *
     * @param[configuration]
     * A configuration needed on the creation of the detector.
     *
     * @return
     * The created spatial detector.
     *
     * @throws[IllegalArgumentException]
     * If any of the given arguments is not a valid argument.
     */
    fun createTemplateSpatialObjectDetector(context: Context?, configuration: DetectableObjectConfiguration?): SpatialObjectDetector

}
