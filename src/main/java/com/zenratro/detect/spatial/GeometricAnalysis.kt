package com.zenratro.detect.spatial

import com.zenratro.math.geometry.Vector2

/**
 * Holds some measures that will be useful to determine if the detected object is the object
 * requested by the client or, in other words, if detected object has the expected geometry.
 *
 * @param absoluteAreaDelta    The absolute delta between the areas of the result and the
 *                             reference object, expressed as pixels squared.
 * @param absoluteDistanceToFocusPoint1D  The absolute distance, express in pixels, between the
 *                                        centre of the result and the focus point.
 * @param absoluteDistanceToFocusPoint2D  The absolute distance between the centre of the result
 *                                        and the focus point in both axes.
 * @param relativeAreaDelta    The relative delta between the areas of the result and reference
 *                             object. It is expressed as the percentage of the result area
 *                             size compared to the reference object area size.
 * @param relativeDistanceToFocusPoint1D  The relative distance, expressed as the percentage, the
 *                                        centres between the result and the focus point are
 *                                        apart.
 * @param relativeDistanceToFocusPoint2D  The proportion between the centre of the result and the
 *                                        focus point in both axes.
 */
class GeometricAnalysis(
    val absoluteAreaDelta: Double,
    val absoluteDistanceToFocusPoint1D: Double,
    val absoluteDistanceToFocusPoint2D: Vector2,
    val relativeAreaDelta: Double,
    val relativeDistanceToFocusPoint1D: Double,
    val relativeDistanceToFocusPoint2D: Vector2
) {

    /**
     * Only the four scalar values are checked; the two Vector2 values are accepted as given.
     * List.contains compares boxed Doubles with equals(), where NaN equals NaN, so NaN is caught
     * even though NaN == NaN is false for primitives. Zero and negative finite values pass.
     */
    init {
        if (excludedValues.contains(absoluteAreaDelta))
            throw IllegalArgumentException("Invalid value for absoluteAreaDelta: \"$absoluteAreaDelta\"")

        if (excludedValues.contains(absoluteDistanceToFocusPoint1D))
            throw IllegalArgumentException("Invalid value for absoluteDistanceToFocusPoint1D: \"$absoluteDistanceToFocusPoint1D\"")

        if (excludedValues.contains(relativeAreaDelta))
            throw IllegalArgumentException("Invalid value for relativeAreaDelta: \"$relativeAreaDelta\"")

        if (excludedValues.contains(relativeDistanceToFocusPoint1D))
            throw IllegalArgumentException("Invalid value for relativeDistanceToFocusPoint1D: \"$relativeDistanceToFocusPoint1D\"")
    }

    companion object {

        // Must be initialised before EMPTY, whose construction reads it.
        private val excludedValues = listOf(Double.NaN, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY)

        /**
         * All-zero values pass the check above, so this instance always constructs.
         */
        @JvmStatic
        val EMPTY =
            GeometricAnalysis(0.0, 0.0, Vector2.ZERO, 0.0, 0.0, Vector2.ZERO)
    }
}
