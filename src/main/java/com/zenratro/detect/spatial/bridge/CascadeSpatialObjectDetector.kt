package com.zenratro.detect.spatial.bridge

import com.zenratro.detect.InitializeDetectorException
import com.zenratro.detect.Request
import com.zenratro.detect.spatial.GeometricAnalysisBuilder
import com.zenratro.detect.spatial.ReferenceObjectGeometricAnalysisBuilder
import com.zenratro.math.geometry.Vector2

/**
 * Spatial Object Detector based on the application of filters sequentially that determine the
 * geometric pattern that must be found. These patterns can be those associated with faces, hands,
 * or any arbitrary object. Each of the spatial object detectors has an associated pattern file.
 *
 * @property configuration Advanced configuration for this detector.
 *
 * @see AbstractSpatialObjectDetector
 */
class CascadeSpatialObjectDetector private constructor(
    geometricAnalysisBuilder: GeometricAnalysisBuilder,
    var configuration: Configuration
) : AbstractSpatialObjectDetector(geometricAnalysisBuilder = geometricAnalysisBuilder) {
    /**
     * Runs once, when this class is first initialized and before any instance exists, loading each
     * entry of cascadeLibraries in the listed order.
     */
    companion object {
        init {
            cascadeLibraries.forEach { NativeDetectorLibrary.loadLibrary(it) }
        }
    }

    /**
     * A [Builder] assists in the creation of [CascadeSpatialObjectDetector] detector instances,
     * allowing configuration and instantiation of the object.
     *
     * @property geometricAnalysisBuilder A Builder of geometric analysis to use in the generation
     * of results. Defaults to [ReferenceObjectGeometricAnalysisBuilder].
     * @property cascadeFile Required. Pattern file used by the detector.
     * @property minDimensionFactor Advanced configuration: minimum size of a pattern to search
     * in proportion to the original image.
     * @property maxDimensionFactor Advanced configuration: maximum size of a pattern to search
     * in proportion to the original image.
     * @property scale Advanced configuration: scale between each layer when scanning the image.
     * @property xTransformationFactor Factor used in the transformation of the bounding box to yield
     * more accurate results.
     * @property yTransformationFactor Factor used in the transformation of the bounding box to yield
     * more accurate results.
     * @property widthTransformationFactor Factor used in the transformation of the bounding box to
     * yield more accurate results.
     * @property heightTransformationFactor Factor used in the transformation of the bounding box to
     * yield more accurate results.
     */
    data class Builder(
        private var geometricAnalysisBuilder: GeometricAnalysisBuilder =
            ReferenceObjectGeometricAnalysisBuilder(),
        private var minDimensionFactor: Vector2 =
            Vector2(DEFAULT_MIN_DIMENSION_FACTOR_X, DEFAULT_MIN_DIMENSION_FACTOR_Y),
        private var maxDimensionFactor: Vector2 =
            Vector2(DEFAULT_MAX_DIMENSION_FACTOR_X, DEFAULT_MAX_DIMENSION_FACTOR_Y),
        private var scale: Double =
            DEFAULT_SCALE,
        private var neighbors: Int =
            DEFAULT_NEIGHBOURS,
        private var cascadeFile: String? =
            null,
        private var xTransformationFactor: Double =
            DEFAULT_TRANSFORMATION_FACTOR_X,
        private var yTransformationFactor: Double =
            DEFAULT_TRANSFORMATION_FACTOR_Y,
        private var widthTransformationFactor: Double =
            DEFAULT_TRANSFORMATION_FACTOR_WIDTH,
        private var heightTransformationFactor: Double =
            DEFAULT_TRANSFORMATION_FACTOR_HEIGHT
    ) {
        /**
         * Every setter returns this same builder, so calls can be chained before build.
         */
        fun geometricAnalysisBuilder(geometricAnalysisBuilder: GeometricAnalysisBuilder) =
            this.apply { this.geometricAnalysisBuilder = geometricAnalysisBuilder }

        fun minDimensionFactor(minDimensionFactor: Vector2) = this.apply {
            this.minDimensionFactor = minDimensionFactor
        }

        fun maxDimensionFactor(maxDimensionFactor: Vector2) = this.apply {
            this.maxDimensionFactor = maxDimensionFactor
        }

        fun scale(scale: Double) =
            this.apply { this.scale = scale }

        fun neighbors(neighbors: Int) =
            this.apply { this.neighbors = neighbors }

        /**
         * Null is accepted here but rejected by build.
         */
        fun cascadeFile(cascadeFile: String?) =
            this.apply { this.cascadeFile = cascadeFile }

        fun xTransformationFactor(xTransformationFactor: Double) = this.apply {
            this.xTransformationFactor = xTransformationFactor
        }

        fun yTransformationFactor(yTransformationFactor: Double) = this.apply {
            this.yTransformationFactor = yTransformationFactor
        }

        fun widthTransformationFactor(widthTransformationFactor: Double) = this.apply {
            this.widthTransformationFactor = widthTransformationFactor
        }

        fun heightTransformationFactor(heightTransformationFactor: Double) = this.apply {
            this.heightTransformationFactor = heightTransformationFactor
        }

        fun build(): CascadeSpatialObjectDetector {
            // Throws IllegalArgumentException when no pattern file was set. An empty string still
            // passes.
            requireNotNull(cascadeFile) { "The Cascade File parameter can't be null." }

            // Configuration holds only vals, so later builder calls do not change a detector that
            // is already built.
            val configuration = Configuration(
                minDimensionFactor,
                maxDimensionFactor,
                scale,
                neighbors,
                cascadeFile!!,
                xTransformationFactor,
                yTransformationFactor,
                widthTransformationFactor,
                heightTransformationFactor
            )
            return CascadeSpatialObjectDetector(
                geometricAnalysisBuilder,
                configuration
            )
        }
    }

    /**
     * Immutable settings handed to the native detector. Property names must match the member names
     * listed in initialize.
     */
    data class Configuration(
        val minDimensionFactor: Vector2,
        val maxDimensionFactor: Vector2,
        val scale: Double,
        val neighbors: Int,
        val cascadeFile: String,
        val xTransformationFactor: Double,
        val yTransformationFactor: Double,
        val widthTransformationFactor: Double,
        val heightTransformationFactor: Double
    )

    // JNI Bridge

    /**
     * Invoke native method to initialize detector.
     *
     * @param classTypes Array of JNI types of the parameters when calling the method.
     * @param memberNames Array of the members hierarchy of the object in the method parameter.
     *
     * @return A reference to the native detector instance.
     */
    override fun bridgeInitialize(
        classTypes: Array<String>,
        memberNames: Array<String>
    ): Long =
        NativeDetectorLibrary.initialize("CascadeDetector")

    /**
     * Native method to request an image to detect.
     *
     * @param classTypes Array of JNI types of the parameters when calling the method.
     * @param memberNames Array of the members hierarchy of the object in the method parameter.
     * @param reference Detector native instance reference.
     * @param request The bundle with the request parameters to process.
     * @param result Result object where to store the intermediate result information.
     */
    override fun bridgeRequest(
        classTypes: Array<String>,
        memberNames: Array<String>,
        reference: Long,
        request: Request,
        result: IntermediateDetectionResult
    ) =
        NativeDetectorLibrary.request(reference, request, result)

    /**
     * Invoke the native method to finish detector.
     *
     * @param reference Detector native instance reference.
     * @param classTypes Array of JNI types of the parameters when calling the method.
     * @param memberNames Array of the members hierarchy of the object in the method parameter.
     */
    override fun bridgeFinish(
        reference: Long,
        classTypes: Array<String>,
        memberNames: Array<String>
    ): Long =
        NativeDetectorLibrary.finish(reference)

    override fun initialize(): Boolean {
        /**
         * The check sits outside the try, so a second call throws IllegalStateException unwrapped
         * and before any native work starts.
         */
        check(reference == NULL_REFERENCE) {
            "This objectDetector has already been initialized."
        }

        return try {
            val classTypes: ArrayList<String> = arrayListOf()
            classTypes.addAll(createClassTypeList())
            // This class and Configuration are appended after the base entries, matching the
            // member names added below.
            classTypes.add(toJniClassName(CascadeSpatialObjectDetector::class))
            classTypes.add(toJniClassName(Configuration::class))

            val memberNames: ArrayList<String> = arrayListOf()
            memberNames.addAll(createMemberNameList())
            // Names follow the property hierarchy: configuration, then its members, with each
            // Vector2 factor followed by its x and y. Keep spelling and order in step with
            // Configuration and Vector2.
            memberNames.addAll(
                arrayOf(
                    "configuration",
                    "cascadeFile",
                    "maxDimensionFactor",
                    "x",
                    "y",
                    "minDimensionFactor",
                    "x",
                    "y",
                    "neighbors",
                    "scale",
                    "xTransformationFactor",
                    "yTransformationFactor",
                    "widthTransformationFactor",
                    "heightTransformationFactor"
                )
            )

            // Reference is assigned only after the bridge call returns, so a failed call leaves
            // the detector uninitialized.
            reference = bridgeInitialize(classTypes.toTypedArray(), memberNames.toTypedArray())
            true
        } catch (exception: Exception) {
            // Every failure is wrapped, so callers see InitializeDetectorException and never a
            // false return. If bridgeInitialize throws, reference keeps NULL_REFERENCE and
            // initialize may be called again.
            throw InitializeDetectorException(exception)
        }
    }
}
