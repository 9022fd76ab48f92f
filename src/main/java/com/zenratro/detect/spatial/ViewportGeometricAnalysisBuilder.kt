/*
 * Builds a GeometricAnalysis that compares a detected result rectangle with the viewport. It
 * computes size deltas from their dimensions and the offset between their centers, both in
 * absolute units and scaled by the viewport dimensions.
 */
package com.zenratro.detect.spatial

/**
 * The [GeometricAnalysisBuilder] implementation using viewport.
 */
class ViewportGeometricAnalysisBuilder : AbstractGeometricAnalysisBuilder() {
    override fun build(): GeometricAnalysis {
        // Both result and viewport must have been set on the builder first, or requireNotNull
        // throws IllegalArgumentException.
        val result = requireNotNull(result)

        val viewport = requireNotNull(viewport)

        val resultDimensions = result.dimensions
        val viewportDimensions = viewport.dimensions

        val absoluteSizeDelta = viewportDimensions absoluteAreaDelta resultDimensions
        val relativeSizeDelta = resultDimensions relativeAreaDelta viewportDimensions

        // The offset points from the viewport center to the result center.
        val deltaCenter = result.absoluteCenter() - viewport.absoluteCenter()
        val absoluteDeltaCenter = deltaCenter.magnitude()

        // Make the delta vector relative to the viewport.
        val relativeDeltaCenter = deltaCenter / viewportDimensions
        val relativeAbsoluteDeltaCenter = relativeDeltaCenter.magnitude()

        return GeometricAnalysis(
            absoluteSizeDelta,
            absoluteDeltaCenter,
            deltaCenter,
            relativeSizeDelta,
            relativeAbsoluteDeltaCenter,
            relativeDeltaCenter
        )
    }
}
