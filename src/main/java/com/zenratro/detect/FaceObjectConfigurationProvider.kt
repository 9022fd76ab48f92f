package com.zenratro.detect

import com.zenratro.resource.AndroidResourcesUtil
import com.zenratro.resource.database.IBlockingResourcesDatabase

/**
 * Face detection file name used in the resources database.
 */
private const val RESOURCE_FILENAME = "haarcascade_frontalface_alt2.xml"

/**
 * Initial number of neighbours for the face detection.
 * See [Detector.detect] method's parameters for more information on the neighbours' parameter.
 */
private const val NEIGHBOURS_INITIAL_VALUE = 2

/**
 * Initial size for the scale parameter.
 * See [Detector.detect] method's parameters for more information on the scale parameter.
 */
private const val SCALE = 1.1

/**
 * Initial size of the minimum dimension for a face to be detected.
 * See [Detector.detect] method's parameters for more information on the minSize parameter.
 */
private const val MIN_SIZE_HEIGHT_DIVIDER = 5.0
private const val MIN_SIZE_WIDTH_DIVIDER = 5.0

/**
 * Initial size of the maximum dimension for a face to be detected.
 * See [Detector.detect] method's parameters for more information on the maxSize parameter.
 */
private const val MAX_SIZE_HEIGHT_DIVIDER = 1.5
private const val MAX_SIZE_WIDTH_DIVIDER = 1.5

/**
 * Numeric factor to perform an horizontal displacement on the detected region of a face.
 */
private const val X_TRANSFORMATION_FACTOR = 0.0

/**
 * Numeric factor to perform a vertical displacement on the detected region of a face.
 */
private const val Y_TRANSFORMATION_FACTOR = 0.0

/**
 * Numeric factor to perform a resize on the detected region of a face.
 */
private const val WIDTH_TRANSFORMATION_FACTOR = 1.0

/**
 * Numeric factor to perform a resize on the detected region of a face.
 */
private const val HEIGHT_TRANSFORMATION_FACTOR = 1.0

/**
 * Provider of [DetectableObjectConfiguration] for face detection.
 *
 * @param resourcesDatabase resources database to provide configuration parameters.
 */
class FaceObjectConfigurationProvider(private val resourcesDatabase: IBlockingResourcesDatabase) : ObjectConfigurationProvider {

    /**
     * Returns a parsed [DetectableObjectConfiguration] to perform face detection.
     *
     * Face detection is performed for all type of documents, so there is no specific face-detection
     * related parameter inside them. The values set here are the default ones used for face detection.
     */
    override fun get(): DetectableObjectConfiguration {
        // requireNotNull throws IllegalArgumentException when the cascade is absent from the
        // database, with no default as documents have. The database is read again on every call.
        return requireNotNull(resourcesDatabase.getCascadeBytes(RESOURCE_FILENAME)).let { AndroidResourcesUtil.bytesToString(it) }.let {
            // Zero displacement and a resize factor of 1.0 leave the detected face region
            // unchanged. Fields not passed here take the constructor defaults.
            DetectableObjectConfiguration(
                    cascadeFile = it,
                    cascadePath = RESOURCE_FILENAME,
                    scale = SCALE,
                    minDivisorHeight = MIN_SIZE_HEIGHT_DIVIDER,
                    minDivisorWidth = MIN_SIZE_WIDTH_DIVIDER,
                    maxDivisorHeight = MAX_SIZE_HEIGHT_DIVIDER,
                    maxDivisorWidth = MAX_SIZE_WIDTH_DIVIDER,
                    neighbours = NEIGHBOURS_INITIAL_VALUE,
                    xTransformationFactor = X_TRANSFORMATION_FACTOR,
                    yTransformationFactor = Y_TRANSFORMATION_FACTOR,
                    widthTransformationFactor = WIDTH_TRANSFORMATION_FACTOR,
                    heightTransformationFactor = HEIGHT_TRANSFORMATION_FACTOR
            )
        }
    }

    /**
     * There is no input identifier parameters related to face detection.
     */
    override fun get(identifier: String): DetectableObjectConfiguration {
        // The identifier is ignored, so every id gets the same face configuration.
        return get()
    }

    /**
     * There is no input identifier parameters related to face detection.
     */
    override fun get(identifiers: List<String>): ObjectConfigurationCollection {
        // Always empty, even for a non-empty list, unlike get(identifier), which returns the face
        // configuration.
        return ObjectConfigurationCollection(emptyMap())
    }
}
