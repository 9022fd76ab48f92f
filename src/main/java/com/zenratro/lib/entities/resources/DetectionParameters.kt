/*
 * Holds the tuning values for document detection: template matching, a cascade classifier, and
 * position and size transform factors for XML and template matches. Short serial names keep the
 * encoded form compact, and every field has a default. The init block checks lower bounds on the
 * cascade and transform values whenever an instance is built, including through copy(). The fields
 * from documentId through prevMargin, and rectangles, have no check here.
 */
package com.zenratro.lib.entities.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Set of parameters used for document detection.
 */
@Serializable
data class DetectionParameters(
    // Initial parameters for template matching
    @SerialName("i") val documentId: String? = null,
    @SerialName("tn") val templateName: String? = null,
    @SerialName("cn") val cascadeName: String? = null,
    @SerialName("pr") val pyramidRange: Int = 12,
    @SerialName("pf") val pyramidFactor: Double = 0.95,
    @SerialName("ig") val isGray: Boolean = false,
    @SerialName("rf") val roiFactor: Double = 0.15,
    @SerialName("mfit") val minFactorImgTemplate: Double = 2.0,
    @SerialName("ta") val thresholdArea: Int = 35,
    @SerialName("pm") val prevMargin: Int = 2,
    // Parameters for Cascade Classifier
    @SerialName("r") val rectangles: Boolean = true,
    @SerialName("s") val scale: Double = 1.05,
    @SerialName("mdh") val minDivisorHeight: Double = 1.0,
    @SerialName("mdw") val minDivisorWidth: Double = 1.0,
    @SerialName("mds") val minDivisorSize: Double = 1.0,
    @SerialName("mdhv") val minDivisorHeightVideo: Double = 1.0,
    @SerialName("mdwv") val minDivisorWidthVideo: Double = 1.0,
    @SerialName("n") val neighbours: Int = 4,
    @SerialName("ms") val minScore: Double = 0.43,
    // Position and Dimensions Transform factors X, Y Width & Height for XML Matching
    @SerialName("xtfx") val xTransformFactorXml: Double = 0.0,
    @SerialName("ytfy") val yTransformFactorXml: Double = 0.0,
    @SerialName("wtfw") val widthTransformFactorXml: Double = 1.0,
    @SerialName("htfh") val heightTransformFactorXml: Double = 1.0,
    // Position and Dimensions Transform factors X, Y Width & Height for Template Matching
    @SerialName("xtft") val xTransformFactorTemplate: Double = 0.0,
    @SerialName("ytft") val yTransformFactorTemplate: Double = 0.0,
    @SerialName("wtft") val widthTransformFactorTemplate: Double = 1.0,
    @SerialName("htft") val heightTransformFactorTemplate: Double = 1.0,
) {

    // The checks run in order and the first that fails throws IllegalArgumentException with its
    // message, so later checks are not reached. Every bound is inclusive. For example, scale =
    // 1.05 passes against 1.0, while scale = 0.9 fails at the first check. Each default sits on or
    // above its bound, so DetectionParameters() always builds.
    init {
        require(scale >= MINIMUM_SCALE) { "The scale must not be lower than 1.0" } // 1.05
        require(minDivisorHeight >= MINIMUM_DIVISOR_VALUE) { "The divisor height must not be lower than 1.0" } // 1.0
        require(minDivisorWidth >= MINIMUM_DIVISOR_VALUE) { "The divisor width must not be lower than 1.0" } // 1.0
        require(minDivisorSize >= MINIMUM_DIVISOR_VALUE) { "The divisor size must not be lower than 1.0" } // 1.0
        require(minDivisorHeightVideo >= MINIMUM_DIVISOR_VALUE) { "The divisor height for video must not be lower than 1.0" } // 1.0
        require(minDivisorWidthVideo >= MINIMUM_DIVISOR_VALUE) { "The divisor width for video must not be lower than 1.0" } // 1.0
        // Zero neighbours is accepted and only negative counts are rejected.
        require(neighbours >= MINIMUM_NEIGHBOURS_NUMBER) { "The number of neighbours must not be lower than 0" } // 4
        require(minScore >= MINIMUM_SCORE_VALUE) { "The minimum score must not be lower than 0" } // 0.43
        // Offset factors (x, y) must be at least 0.0 and size factors (width, height) at least
        // 1.0. Their defaults sit exactly on these bounds, so lowering a default below its bound
        // would make the no-argument constructor throw.
        require(xTransformFactorXml >= X_TRANSFORMATION_FACTOR_MIN) { "XML X transformation factor must not be lower than 0.0" } // 0.0
        require(yTransformFactorXml >= Y_TRANSFORMATION_FACTOR_MIN) { "XML Y transformation factor must not be lower than 0.0" } // 0.0
        require(widthTransformFactorXml >= WIDTH_TRANSFORMATION_FACTOR_MIN) { "XML width transform factor must not be lower than 1.0" } // 1.0
        require(heightTransformFactorXml >= HEIGHT_TRANSFORMATION_FACTOR_MIN) { "XML height transform factor must not be lower than 1.0" } // 1.0
        // The template factors are checked against the same constants as the XML factors, so
        // changing one constant moves the bound for both groups.
        require(xTransformFactorTemplate >= X_TRANSFORMATION_FACTOR_MIN) { "X transformation factor must not be lower than 0.0" } // 0.0
        require(yTransformFactorTemplate >= Y_TRANSFORMATION_FACTOR_MIN) { "Y transformation factor must not be lower than 0.0" } // 0.0
        require(widthTransformFactorTemplate >= WIDTH_TRANSFORMATION_FACTOR_MIN) { "Width transformation factor must not be lower than 1.0" } // 1.0
        require(heightTransformFactorTemplate >= HEIGHT_TRANSFORMATION_FACTOR_MIN) { "Height transformation factor must not be lower than 1.0" } // 1.0
    }

    // The bounds are private, so callers can only learn them from the exception messages. Those
    // messages repeat the numbers as text and must be edited by hand if a constant changes.
    companion object {
        private const val HEIGHT_TRANSFORMATION_FACTOR_MIN = 1.0
        private const val MINIMUM_DIVISOR_VALUE = 1.0
        private const val MINIMUM_NEIGHBOURS_NUMBER = 0
        private const val MINIMUM_SCALE = 1.0
        /**
         * This bound is an Int, and comparing it with the Double minScore is numeric, so 0.0
         * passes and any negative score fails.
         */
        private const val MINIMUM_SCORE_VALUE = 0
        private const val WIDTH_TRANSFORMATION_FACTOR_MIN = 1.0
        private const val X_TRANSFORMATION_FACTOR_MIN = 0.0
        private const val Y_TRANSFORMATION_FACTOR_MIN = 0.0
    }
}
