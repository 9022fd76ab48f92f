package com.zenratro.detect.spatial

import com.zenratro.math.geometry.Rectangle

/**
 * Setters return the builder for chaining. build() works from whatever was set beforehand, so each
 * input an implementation needs must be set first.
 */
interface GeometricAnalysisBuilder {

    /**
     * Sets the reference object used to compute the geometrical values between it and the result.
     *
     * @param value The reference object.
     * @return The builder instance.
     */
    fun referenceObject(value: Rectangle): GeometricAnalysisBuilder

    /**
     * Sets the detection result used to compute the geometrical values between it and the
     * reference object.
     *
     * @param value The detection result.
     * @return The builder instance.
     */
    fun result(value: Rectangle): GeometricAnalysisBuilder

    /**
     * Sets the viewport, that is, the rectangle covered by the preview frames.
     *
     * @param value The viewport.
     * @return The builder instance.
     */
    fun viewport(value: Rectangle): GeometricAnalysisBuilder

    /**
     * Builds a [GeometricAnalysis] instance that holds geometrical distances and metrics between
     * the reference object and the result.
     *
     * @return The instance containing metrics between the reference object and the result.
     */
    fun build(): GeometricAnalysis
}
