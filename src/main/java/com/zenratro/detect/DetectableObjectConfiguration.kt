package com.zenratro.detect

import android.graphics.Bitmap

/**
 * Detectable object configuration that stays unmodifiable along the detection process since it is not
 * recommended changing any value in flight.
 *
 *
 * Some of the variables are only meaningful at specific detection mode so be careful using
 * them if you are going to use the rectangle detector instead of the cascade classifier one or vice versa.
 * Check their documentation in order to know what kind of mode is affected.
 *
 *
 * We provide information about other possible cascades you can use below. If there is no fit
 * try to train your own cascade.
 *
 *
 * Any accuracy, false alarm rate or illumination requirement is available here:
 * https://github.com/opencv/opencv/tree/master/data/haarcascades. Find common questions and answers about
 * creating your own cascade there.
 *
 *  -  FACE: [haarcascade_frontalface_alt.xml](https://github.com/opencv/opencv/blob/master/data/haarcascades/haarcascade_frontalface_alt.xml),
 *  [haarcascade_frontalface_default.xml](https://github.com/opencv/opencv/blob/master/data/haarcascades/haarcascade_frontalface_default.xml) or
 *  [haarcascade_frontalface_alt2.xml](https://github.com/opencv/opencv/blob/master/data/haarcascades/haarcascade_frontalface_alt2.xml)
 *
 *
 * - EUROPE DRIVING LICENCE FRONT: haarcascade_eu_fro_tr_ba80_sh19.xml
 *
 *
 * - EUROPE DRIVING LICENCE BACK: haarcascade_eu_bac_ba80_sh19.xml
 *
 *
 * Additions and modifications to the documentation from:
 *
 * https://docs.opencv.org/3.0-beta/modules/imgproc/doc/object_detection.html?highlight=multiscale#cv2.CascadeClassifier.detectMultiScale
 *
 * In order to adjust detection mode and recognise more objects take into account:
 *
 * Detection:
 * pyramidRange: An even number higher than 0 will increase the possibilities to recognise an object.
 * Something between 30 and 40 will be enough on average. There is a trade-off between accuracy and computing time,
 * so we recommend to balance it taking into account what kind of image you are going to use.
 *
 *
 * @property documentId                       Document identifier providing information about the type of image
 *                                            being detected to the detector. Required when image type different
 *                                            from FACE_IMAGE.
 * @property template                         Grayscale template to use on image detection.
 * @property cascadeFile                      Cascade xml file name.
 * @property cascadePath                      Cascade xml file path to load from.
 * @property pyramidRange                     Image pyramid range used in the image detection. This is
 *                                            used to build a Gaussian pyramid of the image and
 *                                            detect the object using multiple scale approach.
 * @property pyramidFactor                    Scale factor to scale up and down repeatedly the template
 *                                            used in the process of looking for a match.
 * @property isGray                           True if the detectable object must be converted into gray scale.
 * @property roiFactor                        Determines the factor for calculating the minimum and maximum values
 *                                            for cropping an object within a given iteration. This value is the
 *                                            relative difference between min and max related to the min.
 * @property minimumFactor                    The factor happen to limit the maximum and minimum values that
 *                                            region of interest (ROI) variables can take. This is used to ensure
 *                                            significant cut-outs are checked between the new values and the
 *                                            previous.
 * @property thresholdArea                    Min sized bounding-box that keeps track of the object.
 * @property previousMargin                   This should be set greater than two. It increases the number
 *                                            of edges to be considered when detecting a possible rectangle.
 *                                            The higher value you set this variable, the less possibility to
 *                                            detect a rectangle you get.
 * @property rectangles                       True if the object must be detected via rectangles.
 * @property scale                            The factor by which the search window is scaled
 *                                            between the subsequent scans.
 * @property minDivisorHeight                 Minimum possible object size relatively to the object height.
 *                                            Then, a value of 3 means that the minimum object size will
 *                                            be the object size as the object is divided into 3 and each
 *                                            part will be considered to look for objects inside it.
 *                                            This option will be taken into account when detection mode is
 *                                            XML or RECTANGLE.
 * @property minDivisorWidth                  Minimum possible object size relatively to the object width.
 *                                            Then, a value of 3 means that the minimum object size will
 *                                            be the object size as the object is divided into 3 and each
 *                                            part will be considered to look for objects inside it.
 *                                            This option will be taken into account when detection mode is
 *                                            XML or RECTANGLE.
 * @property maxDivisorHeight                 Maximum possible object size relatively to the object height.
 *                                            Then, a value of 3 means that the maximum object size will
 *                                            be the object size as the object is divided into 3 and each
 *                                            part will be considered to look for objects inside it.
 *                                            This option will be taken into account when detection mode is
 *                                            XML or RECTANGLE.
 * @property maxDivisorWidth                  Maximum possible object size relatively to the object width.
 *                                            Then, a value of 3 means that the maximum object size will
 *                                            be the object size as the object is divided into 3 and each
 *                                            part will be considered to look for objects inside it.
 *                                            This option will be taken into account when detection mode is
 *                                            XML or RECTANGLE.
 * @property neighbours                       Parameter specifying how many neighbours each candidate
 *                                            rectangle should have to retain it. A higher value will result
 *                                            in less detections but with higher quality. 3~6 is a good value
 *                                            for this because using it the algorithm leaves appropriate
 *                                            candidates for evaluation.
 * @property minScore                         Minimum score value to achieve in order to accept a
 *                                            template match as a rectangle detection, when the user's mode
 *                                            is template detection. Score is calculated using
 *                                            coefficient of correlation normed. See [org.opencv.imgproc.Imgproc].
 * @property xTransformationFactor            X transformation factor to apply to the detected object within
 *                                            an input image. Must not be lower than 0.
 *                                            The image detection will return the resulting points of top left
 *                                            and bottom left points along with new image.
 *                                            This field only works with image detection.
 * @property yTransformationFactor            Y transformation factor to apply to the detected object within
 *                                            an input image. Must not be lower than 0.
 *                                            The image detection will return the resulting points of top left
 *                                            and bottom left points along with new image.
 *                                            This field only works with image detection.
 * @property widthTransformationFactor        Width transformation factor to apply to the detected object
 *                                            within an input image. Must not be lower than 1.
 *                                            The image detection will return the resulting points of top left
 *                                            and bottom left points along with new image.
 *                                            This field only works with image detection.
 * @property heightTransformationFactor       Height transformation factor to apply to the detected object
 *                                            within an input image. Must not be lower than 1.
 *                                            The image detection will return the resulting points of top left
 *                                            and bottom left points along with new image.
 *                                            This field only works with image detection.
 * @property xTemplateTransformationFactor    X transformation factor to apply to the detected object
 *                                            within an input image. Must not be lower than 0.
 *                                            This field only works when detection mode is TEMPLATE.
 * @property yTemplateTransformationFactor    Y transformation factor to apply to the detected object
 *                                            within an input image. Must not be lower than 0.
 *                                            This field only works when detection mode is TEMPLATE.
 * @property widthTemplateTransformationFactor   Width transformation factor to apply to the detected object
 *                                            within an input image. Must not be lower than 1.
 *                                            This field only works when detection mode is TEMPLATE.
 * @property heightTemplateTransformationFactor  Height transformation factor to apply to the detected object
 *                                            within an input image. Must not be lower than 1.
 *                                            This field only works when detection mode is TEMPLATE.
 * @property cascadeDetectionCapable                   Whether an object can be detected by on a cascade basis.
 * @property templateDetectionCapable                  Whether an object can be detected by on a matching template basis.
 * @property rectangleDetectionCapable                 Whether an object can be detected by on a shapes basis.
 */
data class DetectableObjectConfiguration(
        val documentId: String? = null,

        /*
         * Template detection mode fields:
         */
        val template: Bitmap? = null,
        /*
         * Cascade detection mode fields:
         */
        val cascadeFile: String? = null,
        val cascadePath: String? = null,
        val pyramidRange: Int = DEFAULT_PYRAMID_RANGE,
        val pyramidFactor: Double = DEFAULT_PYRAMID_FACTOR,
        val isGray: Boolean = false,
        val roiFactor: Double = DEFAULT_ROI_FACTOR,
        val minimumFactor: Double = DEFAULT_MIN_FACTOR,
        val thresholdArea: Int = DEFAULT_THRESHOLD_AREA,
        val previousMargin: Int = DEFAULT_PREVIOUS_MARGIN,
        /*
         * Rectangle mode fields:
         */
        val rectangles: Boolean = true,
        /*
         * Cascade and Rectangle detection modes common fields:
         */
        val scale: Double = DEFAULT_SCALE,
        val minDivisorHeight: Double = DEFAULT_MIN_DIVISOR_HEIGHT,
        val minDivisorWidth: Double = DEFAULT_MIN_DIVISOR_WIDTH,
        val maxDivisorHeight: Double = DEFAULT_MAX_DIVISOR_HEIGHT,
        val maxDivisorWidth: Double = DEFAULT_MAX_DIVISOR_WIDTH,
        val neighbours: Int = DEFAULT_NEIGHBOURS,
        /*
         * Template detection mode field:
         */
        val minScore: Double = DEFAULT_MIN_SCORE,
        /*
         * Transformation fields common to both, cascade and rectangle detection modes:
         */
        val xTransformationFactor: Double = DEFAULT_X_TRANSFORMATION_FACTOR,
        val yTransformationFactor: Double = DEFAULT_Y_TRANSFORMATION_FACTOR,
        val widthTransformationFactor: Double = DEFAULT_WIDTH_TRANSFORMATION_FACTOR,
        val heightTransformationFactor: Double = DEFAULT_HEIGHT_TRANSFORMATION_FACTOR,
        /*
        * Transformation fields for template detection mode:
        */
        val xTemplateTransformationFactor: Double = DEFAULT_X_TEMPLATE_TRANSFORMATION_FACTOR,
        val yTemplateTransformationFactor: Double = DEFAULT_Y_TEMPLATE_TRANSFORMATION_FACTOR,
        val widthTemplateTransformationFactor: Double = DEFAULT_WIDTH_TEMPLATE_TRANSFORMATION_FACTOR,
        val heightTemplateTransformationFactor: Double = DEFAULT_HEIGHT_TEMPLATE_TRANSFORMATION_FACTOR
) {
    // VALIDATE INITIALISATION
    init {
        // These checks run on every construction, including copy(), and throw
        // IllegalArgumentException at the first bound broken. Only lower bounds are enforced.
        // Nothing here checks pyramidRange, pyramidFactor, roiFactor, minimumFactor, thresholdArea
        // or previousMargin, and the min and max divisors are never compared with each other.
        require(scale >= MINIMUM_SCALE) { "The scale must not be lower than: $MINIMUM_SCALE" }
        require(minDivisorHeight >= MINIMUM_DIVISOR_VALUE) { "The divisor must not be lower than: + $MINIMUM_DIVISOR_VALUE" }
        require(minDivisorWidth >= MINIMUM_DIVISOR_VALUE) { "The divisor must not be lower than: + $MINIMUM_DIVISOR_VALUE" }
        require(maxDivisorHeight >= MINIMUM_DIVISOR_VALUE) { "The divisor must not be lower than: + $MINIMUM_DIVISOR_VALUE" }
        require(maxDivisorWidth >= MINIMUM_DIVISOR_VALUE) { "The divisor must not be lower than: + $MINIMUM_DIVISOR_VALUE" }
        require(neighbours >= MINIMUM_NEIGHBOURS_NUMBER) { "The number of neighbours must not be lower than: $MINIMUM_NEIGHBOURS_NUMBER" }
        // MINIMUM_SCORE_VALUE is an Int, compared with the Double score through Kotlin's
        // mixed-type compareTo. A score of 0.0 passes and any negative score is rejected; no upper
        // bound is enforced.
        require(minScore >= MINIMUM_SCORE_VALUE) { "The minimum score must not be lower than: $MINIMUM_SCORE_VALUE" }
        require(xTransformationFactor >= X_TRANSFORMATION_FACTOR_MIN) { "X transformation factor must not be lower than $X_TRANSFORMATION_FACTOR_MIN" }
        require(yTransformationFactor >= Y_TRANSFORMATION_FACTOR_MIN) { "Y transformation factor must not be lower than $Y_TRANSFORMATION_FACTOR_MIN" }
        require(widthTransformationFactor >= WIDTH_TRANSFORMATION_FACTOR_MIN) { "Width transformation factor must not be lower than $WIDTH_TRANSFORMATION_FACTOR_MIN" }
        require(heightTransformationFactor >= HEIGHT_TRANSFORMATION_FACTOR_MIN) { "Height transformation factor must not be lower than $HEIGHT_TRANSFORMATION_FACTOR_MIN" }
        // The template factors are checked against the same four bounds as the non-template ones.
        // Changing X_TRANSFORMATION_FACTOR_MIN or its siblings moves both sets at once.
        require(xTemplateTransformationFactor >= X_TRANSFORMATION_FACTOR_MIN) { "X transformation factor must not be lower than $X_TRANSFORMATION_FACTOR_MIN" }
        require(yTemplateTransformationFactor >= Y_TRANSFORMATION_FACTOR_MIN) { "Y transformation factor must not be lower than $Y_TRANSFORMATION_FACTOR_MIN" }
        require(widthTemplateTransformationFactor >= WIDTH_TRANSFORMATION_FACTOR_MIN) { "Width transformation factor must not be lower than $WIDTH_TRANSFORMATION_FACTOR_MIN" }
        require(heightTemplateTransformationFactor >= HEIGHT_TRANSFORMATION_FACTOR_MIN) { "Height transformation factor must not be lower than $HEIGHT_TRANSFORMATION_FACTOR_MIN" }
    }

    /**
     * Whether an object can be detected by on a cascade basis.
     */
    val cascadeDetectionCapable: Boolean = cascadePath != null

    /**
     * Whether an object can be detected by on a shapes basis.
     */
    val rectangleDetectionCapable: Boolean = rectangles

    /**
     * Whether an object can be detected by on a matching template basis.
     */
    val templateDetectionCapable: Boolean = template != null

    // Replaces the data-class toString. It lists only constructor properties, leaving out the
    // three derived capability flags, and prints template through Bitmap's own toString rather
    // than its pixels. A field added to the constructor must also be added here, or it will be
    // missing from this text.
    override fun toString(): String =
            "${this::class.qualifiedName}[documentId=$documentId, template=$template, cascadeFile=$cascadeFile" +
                    ", cascadePath=$cascadePath, pyramidRange=$pyramidRange, pyramidFactor=$pyramidFactor" +
                    ", isGray=$isGray, roiFactor=$roiFactor, minimumFactor=$minimumFactor" +
                    ", thresholdArea=$thresholdArea, previousMargin=$previousMargin, rectangles=$rectangles" +
                    ", scale=$scale, minDivisorHeight=$minDivisorHeight, minDivisorWidth=$minDivisorWidth" +
                    ", maxDivisorHeight=$maxDivisorHeight, maxDivisorWidth=$maxDivisorWidth" +
                    ", neighbours=$neighbours, minScore=$minScore, xTransformationFactor=$xTransformationFactor" +
                    ", yTransformationFactor=$yTransformationFactor" +
                    ", widthTransformationFactor=$widthTransformationFactor" +
                    ", heightTransformationFactor=$heightTransformationFactor" +
                    ", xTemplateTransformationFactor=$xTemplateTransformationFactor" +
                    ", yTemplateTransformationFactor=$yTemplateTransformationFactor" +
                    ", widthTemplateTransformationFactor=$widthTemplateTransformationFactor" +
                    ", heightTemplateTransformationFactor=$heightTemplateTransformationFactor]"

    // The defaults are private, so callers reach them only through the constructor's default
    // arguments. The bounds below are public, so callers can check values before constructing and
    // avoid the exception from init.
    companion object {

        /*
         * Default values
         */
        private const val DEFAULT_SCALE = 1.05
        /**
         * By default the min divisors (3.5) are larger than the max divisors (1.0). Under the
         * divisor rule in the property docs, a larger divisor stands for a smaller size. For a 700
         * px height this gives 700 / 3.5 = 200 as the minimum and 700 / 1.0 = 700 as the maximum.
         */
        private const val DEFAULT_MIN_DIVISOR_HEIGHT = 3.5
        private const val DEFAULT_MIN_DIVISOR_WIDTH = 3.5
        /**
         * 1.0 is exactly MINIMUM_DIVISOR_VALUE, the lowest divisor init accepts.
         */
        private const val DEFAULT_MAX_DIVISOR_HEIGHT = 1.0
        private const val DEFAULT_MAX_DIVISOR_WIDTH = 1.0
        /**
         * Falls inside the 3 to 6 range the neighbours documentation suggests; init only requires
         * it to be at least 0.
         */
        private const val DEFAULT_NEIGHBOURS = 4
        /**
         * Even, as the pyramidRange documentation asks, though init checks neither evenness nor
         * sign for pyramidRange or pyramidFactor.
         */
        private const val DEFAULT_PYRAMID_RANGE = 12
        private const val DEFAULT_PYRAMID_FACTOR = 0.95
        private const val DEFAULT_THRESHOLD_AREA = 35
        private const val DEFAULT_ROI_FACTOR = 0.15
        private const val DEFAULT_MIN_FACTOR = 2.0
        private const val DEFAULT_PREVIOUS_MARGIN = 2
        private const val DEFAULT_MIN_SCORE = 0.43
        /**
         * Each transformation default equals its lower bound: 0.0 for x and y, 1.0 for width and
         * height. An all-default configuration therefore passes init. Lowering a default below its
         * bound would make every construction that relies on it throw.
         */
        private const val DEFAULT_X_TRANSFORMATION_FACTOR = 0.0
        private const val DEFAULT_Y_TRANSFORMATION_FACTOR = 0.0
        private const val DEFAULT_WIDTH_TRANSFORMATION_FACTOR = 1.0
        private const val DEFAULT_HEIGHT_TRANSFORMATION_FACTOR = 1.0
        private const val DEFAULT_X_TEMPLATE_TRANSFORMATION_FACTOR = 0.0
        private const val DEFAULT_Y_TEMPLATE_TRANSFORMATION_FACTOR = 0.0
        private const val DEFAULT_WIDTH_TEMPLATE_TRANSFORMATION_FACTOR = 1.0
        private const val DEFAULT_HEIGHT_TEMPLATE_TRANSFORMATION_FACTOR = 1.0

        /*
         * Bounds for field values
         */
        /**
         * The minimum value that [scale] can take.
         */
        const val MINIMUM_SCALE: Double = 1.0

        /**
         * The minimum number of neighbours that [neighbours] can take.
         */
        const val MINIMUM_NEIGHBOURS_NUMBER = 0

        /**
         * The minimum value that [minDivisorWidth] and also [minDivisorHeight] can take.
         */
        const val MINIMUM_DIVISOR_VALUE = 1.0

        /**
         * The minimum value that [minScore] can take.
         */
        const val MINIMUM_SCORE_VALUE = 0

        /**
         * The minimum value that [xTransformationFactor] can take.
         */
        const val X_TRANSFORMATION_FACTOR_MIN = 0.0

        /**
         * The minimum value that [yTransformationFactor] can take.
         */
        const val Y_TRANSFORMATION_FACTOR_MIN = 0.0

        /**
         * The minimum value that [widthTransformationFactor] can take.
         */
        const val WIDTH_TRANSFORMATION_FACTOR_MIN = 1.0

        /**
         * The minimum value that [heightTransformationFactor] can take.
         */
        const val HEIGHT_TRANSFORMATION_FACTOR_MIN = 1.0
    }

    // HELPER METHODS

    /**
     * Returns available detection mode(s) depending on the detection strategies set.
     */
    fun getAvailableDetectionModes(rectangleDetectionCapable: Boolean = this.rectangleDetectionCapable): List<DetectionMode> {
        val availableMode = mutableListOf<DetectionMode>()
        // XML is offered only when cascadePath is non-null; setting cascadeFile alone never
        // enables it. The list order is fixed as XML, TEMPLATE, RECTANGLE whatever the flags. The
        // list is empty when there is no cascade path, no template and rectangles is false. With
        // all defaults the result is just RECTANGLE, since rectangles defaults to true.
        if (cascadeDetectionCapable) {
            availableMode.add(DetectionMode.XML)
        }
        if (templateDetectionCapable) {
            availableMode.add(DetectionMode.TEMPLATE)
        }
        // This reads the parameter, which shadows the property of the same name. A caller can pass
        // false to drop RECTANGLE without building a new configuration, while the cascade and
        // template checks always use the stored values.
        if (rectangleDetectionCapable) {
            availableMode.add(DetectionMode.RECTANGLE)
        }

        return availableMode
    }

    /**
     * Whether the object is detected intelligently.
     */
    fun isIntelligent(): Boolean = !isNotIntelligent()

    /**
     * Whether the object is not detected intelligently. With this we refer to rectangle mode.
     */
    fun isNotIntelligent(): Boolean = rectangles
}
