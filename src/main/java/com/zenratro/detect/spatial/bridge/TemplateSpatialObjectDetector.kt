package com.zenratro.detect.spatial.bridge

import com.zenratro.detect.InitializeDetectorException
import com.zenratro.detect.Request
import com.zenratro.detect.spatial.GeometricAnalysisBuilder
import com.zenratro.detect.spatial.ReferenceObjectGeometricAnalysisBuilder
import com.zenratro.graphics.Frame

/**
 * Loaded front to back, so shared dependencies come before the detector and its bridge. The name
 * "TemplateDetector" given to NativeDetectorLibrary.initialize matches an entry here.
 */
private val libraries = arrayOf(
    "c++_shared",
    "opencv_world",
    "ImageAnalyzer",
    "TemplateDetector",
    "TemplateDetectorBridge"
)

/**
 * These lower bounds are used as strict limits in Configuration, so a value equal to its constant
 * is rejected.
 */
private const val MINIMUM_IMAGE_FACTOR = 0

private const val MINIMUM_PREVIOUS_MARGIN = 0

private const val MINIMUM_PYRAMID_FACTOR = 0

/**
 * pyramidRange must exceed this, so the smallest accepted value is 2.
 */
private const val MINIMUM_PYRAMID_RANGE = 1

private const val MINIMUM_ROI_FACTOR = 0

private const val MINIMUM_THRESHOLD_AREA = 0

/**
 *
 * This object detector ising C++ bridge library perform the detection of different Template
 * Matching algorithms, it is necessary any [Frame]
 *
 */
class TemplateSpatialObjectDetector private constructor(
    geometricAnalysisBuilder: GeometricAnalysisBuilder,
    var configuration: Configuration,
    var template: Frame) : AbstractSpatialObjectDetector(geometricAnalysisBuilder = geometricAnalysisBuilder) {

    /**
     *
     * Indicate all the necessary configuration parameters for an object detector with spatial
     * feature, such as identity card positioning
     *
     * @param isGray "true" for gray store quality and "false" for color
     * @param minimumFactor Minimum threshold factor (minimumFactor > 0)
     * @param pyramidFactor Factor of the image pyramid (pyramidFactor > 0)
     * @param roiFactor Factor for the region of interest (roiFactor > 0)
     * @param thresholdMaximumValue Threshold maximum value (thresholdMaximumValue > 0)
     * @param previousMargin Previous necessary score for the gradient to be higher (previousMargin > 0)
     * @param pyramidRange Pyramid range necessary to optimize the square method (pyramidRange > 1)
     * @param thresholdArea Area threshold for fill (thresholdArea > 0)
     * @param xTransformationFactor The transformation factor of coordinate x
     * @param yTransformationFactor The transformation factor of coordinate y
     * @param widthTransformationFactor Transformation factor of width
     * @param heightTransformationFactor Transformation factor of height
     */
    data class Configuration (var isGray: Boolean = true, var minimumFactor: Double = 2.0, var pyramidFactor: Double = 0.95, var roiFactor: Double = 0.15,
                              var thresholdMaximumValue: Double = 1.0, var previousMargin: Int = 2, var pyramidRange: Int = 12, var thresholdArea: Int = 35,
                              var xTransformationFactor: Double = 0.0, var yTransformationFactor: Double = 0.0,
                              var widthTransformationFactor: Double = 1.0, var heightTransformationFactor: Double = 1.0) {
        /**
         * The checks run only when an instance is constructed, including through copy(). Assigning
         * a var property afterwards bypasses them. The defaults 2.0, 0.95, 0.15, 1.0, 2, 12 and 35
         * all pass. The x, y, width and height transformation factors are not checked, so zero and
         * negative values are accepted.
         */
        init {
            // Strict comparison: 0.0 fails, and so does any negative value.
            require(minimumFactor > MINIMUM_IMAGE_FACTOR) { "The minimum factor must not be lower than: 0" }
            require(pyramidFactor > MINIMUM_PYRAMID_FACTOR) { "The pyramid factor must not be lower than: + 0" }
            require(roiFactor > MINIMUM_ROI_FACTOR) { "The roi factor must not be lower than: + 0" }
            // Strict comparison: 0.0 fails.
            require(thresholdMaximumValue > 0) { "The threshold maximum value of neighbours must not be lower than: 0"}
            // Strict comparison: 0 fails and 1 passes.
            require(previousMargin > MINIMUM_PREVIOUS_MARGIN) { "The previous margin score must not be lower than: 0"}
            // Strict comparison: 1 fails and 2 passes.
            require(pyramidRange > MINIMUM_PYRAMID_RANGE) { "The pyramid range score must not be lower than: 1"}
            require(thresholdArea > MINIMUM_THRESHOLD_AREA) { "The threshold area score must not be lower than: 0"}
        }
    }

    /**
     *
     * Provides a way to build a correct [TemplateSpatialObjectDetector] instance.
     *
     * @param geometricAnalysisBuilder: [GeometricAnalysisBuilder] to build and analyze the corners of the detected object
     * @param grayscale "true" for gray store quality and "false" for color
     * @param minimumFactor Minimum threshold factor (minimumFactor > 0)
     * @param pyramidFactor Factor of the image pyramid (pyramidFactor > 0)
     * @param roiFactor Factor for the region of interest (roiFactor > 0)
     * @param thresholdMaximumValue Threshold maximum value (thresholdMaximumValue > 0)
     * @param previousMargin Previous necessary score for the gradient to be higher (previousMargin > 0)
     * @param pyramidRange Pyramid range necessary to optimize the square method (pyramidRange > 1)
     * @param thresholdArea Area threshold for fill (thresholdArea > 0)
     * @param xTransformationFactor The transformation factor of coordinate x
     * @param yTransformationFactor The transformation factor of coordinate y
     * @param widthTransformationFactor Transformation factor of width
     * @param heightTransformationFactor Transformation factor of height
     * @param template A reference image to work with
     */
    data class Builder (
        private var geometricAnalysisBuilder: GeometricAnalysisBuilder = ReferenceObjectGeometricAnalysisBuilder(),
        private var grayscale: Boolean = true, private var minimumFactor: Double = 2.0, private var pyramidFactor: Double = 0.95, private var roiFactor: Double = 0.15,
        private var thresholdMaximumValue: Double = 1.0, private var previousMargin: Int = 2, private var pyramidRange: Int = 12, private var thresholdArea: Int = 35,
        private var xTransformationFactor: Double = 0.0, private var yTransformationFactor: Double = 0.0,
        private var widthTransformationFactor: Double = 1.0, private var heightTransformationFactor: Double = 1.0,
        private var template: Frame? = null) {

        /**
         *
         * Update the geometric analysis builder
         *
         * @param geometricAnalysisBuilder [GeometricAnalysisBuilder] used by the detector
         * @return [Builder] instance
         * @see [Builder]
         */
        fun geometricAnalysisBuilder(geometricAnalysisBuilder: GeometricAnalysisBuilder) = apply { this.geometricAnalysisBuilder = geometricAnalysisBuilder }

        /**
         *
         * Turns on a grayscale quality model
         *
         * @param grayscale "true" for gray store quality and "false" for color
         * @return [Builder] instance
         * @see [Builder]
         */
        fun grayscale(grayscale: Boolean) = apply { this.grayscale = grayscale }

        /**
         *
         * Update correct minimum factor value (minimumFactor > 0)
         *
         * @param minimumFactor Minimum threshold factor (minimumFactor > 0)
         * @return [Builder] instance
         * @see [Builder]
         */
        fun minimumFactor(minimumFactor: Double) = apply { this.minimumFactor = minimumFactor }

        /**
         *
         *
         * Updated value of factor value (roiFactor > 0)
         *
         * @param roiFactor Factor for the region of interest (roiFactor > 0)
         * @return [Builder] instance
         * @see [Builder]
         */
        fun roiFactor(roiFactor: Double) = apply { this.roiFactor = roiFactor }

        /**
         *
         * Update correct pyramid factor value (pyramidFactor > 0)
         *
         * @param pyramidFactor Factor of the image pyramid (pyramidFactor > 0)
         * @return [Builder] instance
         * @see [Builder]
         */
        fun pyramidFactor(pyramidFactor: Double) = apply { this.pyramidFactor = pyramidFactor }

        /**
         *
         *
         * Update correct threshold maximum value (thresholdMaximumValue > 0)
         *
         * @param thresholdMaximumValue Threshold maximum value (thresholdMaximumValue > 0)
         * @return [Builder] instance
         * @see [Builder]
         */
        fun thresholdMaximumValue(thresholdMaximumValue: Double) = apply { this.thresholdMaximumValue = thresholdMaximumValue }

        /**
         *
         * Update correct previous margin value (previousMargin > 0)
         *
         * @param previousMargin Previous necessary score for the gradient to be higher (previousMargin > 0)
         * @return [Builder] instance
         */
        fun previousMargin(previousMargin: Int) = apply { this.previousMargin = previousMargin }

        /**
         *
         * Update correct pyramid range value (pyramidRange > 1)
         *
         * @param pyramidRange Pyramid range necessary to optimize the square method (pyramidRange > 1)
         * @return [Builder] instance
         * @see [Builder]
         */
        fun pyramidRange(pyramidRange: Int) = apply { this.pyramidRange = pyramidRange }

        /**
         *
         * Update correct threshold area value (thresholdArea > 0)
         *
         * @param thresholdArea Area threshold for fill (thresholdArea > 0)
         * @return [Builder] instance
         * @see [Builder]
         */
        fun thresholdArea(thresholdArea: Int) = apply { this.thresholdArea = thresholdArea }

        /**
         *
         * Update recuced X coordenate factor value
         *
         * @param xTransformationFactor The transformation factor of coordinate x
         * @return [Builder] instance
         * @see [Builder]
         */
        fun xTransformationFactor(xTransformationFactor: Double) = apply { this.xTransformationFactor = xTransformationFactor }

        /**
         *
         * Update recuced Y coordenate factor value
         *
         * @param yTransformationFactor The transformation factor of coordinate y
         * @return [Builder] instance
         * @see [Builder]
         */
        fun yTransformationFactor(yTransformationFactor: Double) = apply { this.yTransformationFactor = yTransformationFactor }

        /**
         *
         * Updated width transformation factor value
         *
         * @param widthTransformationFactor Transformation factor of width
         * @return [Builder] instance
         * @see [Builder]
         */
        fun widthTransformationFactor(widthTransformationFactor: Double) = apply {this.widthTransformationFactor = widthTransformationFactor}

        /**
         *
         * Updated height transformation factor value
         *
         * @param heightTransformationFactor Transformation factor of height
         * @return [Builder] instance
         * @see [Builder]
         */
        fun heightTransformationFactor(heightTransformationFactor: Double) = apply {this.heightTransformationFactor = heightTransformationFactor}

        /**
         *
         * Update reference image
         *
         * @param template: reference image
         * @return [Builder] instance
         * @see[Builder]
         */
        fun template(template: Frame) = apply { this.template = template }

        /**
         *
         * Fabricate a [TemplateSpatialObjectDetector] valid and ready for the request of its different kind of
         * implementations
         *
         * @throws IllegalArgumentException If no template has been set or a configuration value is invalid
         * @return [TemplateSpatialObjectDetector] instance
         * @see [TemplateSpatialObjectDetector]
         */
        fun build() : TemplateSpatialObjectDetector {

            // Checked before Configuration is built, so a missing template is reported even when
            // other values are also out of range. Configuration's arguments below are positional
            // and follow its declaration order. Swapping two Double or two Int arguments would
            // still compile.
            require(template != null) { "The Template parameter can't be null." }



            // Assembly the metadata objects
            val configuration = Configuration(grayscale, minimumFactor, pyramidFactor, roiFactor, thresholdMaximumValue,
                previousMargin, pyramidRange, thresholdArea, xTransformationFactor,yTransformationFactor, widthTransformationFactor, heightTransformationFactor)

            // Instantiate the requested Detector
            return TemplateSpatialObjectDetector(geometricAnalysisBuilder, configuration, template!!)
        }
    }

    /**
     *
     * Initialize internal dependencies (jni library and params library)
     *
     * @throws InitializeDetectorException If anything failed during jni initialization
     * @return true once the detector has been initialized
     * @see [AbstractSpatialObjectDetector.initialize]
     */
    override fun initialize(): Boolean {

        // Throws IllegalStateException outside the try, so a second call is not wrapped in
        // InitializeDetectorException.
        check(reference == NULL_REFERENCE) {"This objectDetector has already been initialized."}

        // Try generate initial parameters (class and metadata) to create a correct jni instantiations
        try {

            // Prepare instantiation params for jni native call, all the needed params are taken
            // from configuration
            val jniClassType = toJniClassName(TemplateSpatialObjectDetector::class)
            // Any Exception thrown from here through the bridge call is rethrown as
            // InitializeDetectorException. Errors pass through unwrapped.
            val configurationClassType = toJniClassName(Configuration::class)
            val classTypes = mutableListOf<String>()
            // The base class types come first, followed by this class and then Configuration.
            classTypes.addAll(createClassTypeList())
            classTypes.add(jniClassType)
            classTypes.add(configurationClassType)

            // We prepare the list with the members name for the correspondent params
            val memberNames = mutableListOf<String>()
            // The base member names come first, followed by this detector's names in the order
            // listed.
            memberNames.addAll(createMemberNameList())
            // These strings repeat Configuration's property names, so renaming a property there
            // without changing this list makes the two disagree.
            memberNames.addAll(arrayOf("configuration",
                "minimumFactor",
                "roiFactor",
                "pyramidFactor",
                "pyramidRange",
                "previousMargin",
                "thresholdArea",
                "thresholdMaximumValue",
                "xTransformationFactor",
                "yTransformationFactor",
                "widthTransformationFactor",
                "heightTransformationFactor",
                "template",
                "encoding",
                "code",
                "data",
                "dimensions",
                "width",
                "height",
                "orientation"))

            // Initialize the jni component and assign the reference calculated in the internal
            // detector variable
            this.reference = this.bridgeInitialize(classTypes.toTypedArray(), memberNames.toTypedArray())

            // Reached only after reference has been assigned. If bridgeInitialize throws,
            // reference keeps NULL_REFERENCE, the check above still passes, and initialize can be
            // called again.
            return true
        } catch (exception: Exception) {
            // Wrap the failure into an initialization exception
            throw InitializeDetectorException(exception)
        }
    }

    /**
     *
     * Native method related to [AbstractSpatialObjectDetector] in charge of finish an algorithm
     * already initialized
     *
     * @param reference: Implementation reference into C++
     * @param classTypes: JNI class type names
     * @param memberNames: Member names for the corresponding class types
     * @return Resulting native reference
     * @see [AbstractSpatialObjectDetector]
     */
    override protected fun bridgeFinish(reference: Long, classTypes: Array<String>, memberNames: Array<String>): Long =
        NativeDetectorLibrary.finish(reference)

    /**
     *
     * Native method related to [AbstractSpatialObjectDetector] in charge of initializing an algorithm
     *
     * @param classTypes: JNI class type names
     * @param memberNames: Member names for the corresponding class types
     * @return Native reference of the initialized algorithm
     * @see [AbstractSpatialObjectDetector]
     */
    override protected fun bridgeInitialize(classTypes: Array<String>, memberNames: Array<String>): Long =
        NativeDetectorLibrary.initialize("TemplateDetector")

    /**
     *
     * Native method related to [AbstractSpatialObjectDetector] in charge of request/execute an algorithm
     *
     * @param classTypes: JNI class type names
     * @param memberNames: Member names for the corresponding class types
     * @param reference: Implementation reference into C++
     * @param request: Request ready to be performed
     * @param result: Intermediate detection result
     * @see [AbstractSpatialObjectDetector]
     */
    override protected fun bridgeRequest(classTypes: Array<String>, memberNames: Array<String>, reference: Long,
                                                  request: Request, result: IntermediateDetectionResult) =
        NativeDetectorLibrary.request(reference, request, result)

    /**
     * Runs once, when the class is first initialized. The native libraries are therefore loaded
     * before any instance can call into them.
     */
    companion object {

        init {

            // Load all the native libraries of the module
            for (library in libraries) {
                NativeDetectorLibrary.loadLibrary(library)
            }
        }
    }
}
