/*
 * Compares a detected result rectangle with the reference object. Area deltas come from their
 * dimensions, and the offset between their centres gives the distance both in absolute units and
 * scaled by the reference dimensions.
 */
package com.zenratro.detect.spatial

import com.zenratro.math.geometry.Vector2

internal class ReferenceObjectGeometricAnalysisBuilder : AbstractGeometricAnalysisBuilder() {

    override fun build(): GeometricAnalysis {
        // Both rectangles must be set before build; otherwise requireNotNull throws
        // IllegalArgumentException.
        val referenceObject = requireNotNull(referenceObject)
        val result = requireNotNull(result)

        val referenceObjectDimensions = referenceObject.dimensions
        val resultDimensions = result.dimensions

        val absoluteAreaDelta = resultDimensions.absoluteAreaDelta(referenceObjectDimensions)
        val relativeAreaDelta = resultDimensions.relativeAreaDelta(referenceObjectDimensions)

        val absoluteDistanceToFocusPoint2D = result.absoluteCenter() - referenceObject.absoluteCenter()
        val absoluteDistanceToFocusPoint1D = absoluteDistanceToFocusPoint2D.magnitude()

        // If the reference dimensions equal ZERO, the result is ZERO and the division is skipped.
        val relativeDistanceToFocusPoint2D =
            if (referenceObjectDimensions != Vector2.ZERO)
                absoluteDistanceToFocusPoint2D / referenceObjectDimensions
            else Vector2.ZERO

        val relativeDistanceToFocusPoint1D =
            if (relativeDistanceToFocusPoint2D != Vector2.ZERO)
                relativeDistanceToFocusPoint2D.magnitude()
            else 0.0

        // The constructor throws IllegalArgumentException if any scalar metric is NaN or infinite.
        return GeometricAnalysis(
            absoluteAreaDelta,
            absoluteDistanceToFocusPoint1D,
            absoluteDistanceToFocusPoint2D,
            relativeAreaDelta,
            relativeDistanceToFocusPoint1D,
            relativeDistanceToFocusPoint2D
        )
    }
}
