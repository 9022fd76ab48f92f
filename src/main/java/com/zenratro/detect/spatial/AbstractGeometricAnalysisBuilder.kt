/*
 * Holds the viewport, reference object and result for a concrete builder; each setter overwrites
 * its field and returns this same builder so calls chain.
 */
package com.zenratro.detect.spatial

import com.zenratro.math.geometry.Rectangle

abstract class AbstractGeometricAnalysisBuilder : GeometricAnalysisBuilder {

    var viewport: Rectangle? = null
    var referenceObject: Rectangle? = null
    var result: Rectangle? = null

    override fun referenceObject(value: Rectangle): GeometricAnalysisBuilder = apply {
        referenceObject = value
    }

    override fun result(value: Rectangle): GeometricAnalysisBuilder = apply {
        result = value
    }

    override fun viewport(value: Rectangle): GeometricAnalysisBuilder = apply {
        viewport = value
    }
}
