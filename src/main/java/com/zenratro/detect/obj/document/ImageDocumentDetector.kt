package com.zenratro.detect.obj.document

import com.zenratro.detect.DetectableObjectConfiguration
import com.zenratro.detect.ObjectConfigurationCollection
import com.zenratro.detect.Request
import com.zenratro.detect.obj.ObjectDetector
import com.zenratro.detect.spatial.SpatialDetectionResult
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory
import com.zenratro.lib.entities.resources.Document

/**
 * Picks one spatial detector per request. Passport and rectangle detectors exist from
 * construction. Cascade and template detectors are created on first use and cached per identifier.
 */
internal class ImageDocumentDetector(
    val configurationCollection: ObjectConfigurationCollection,
    val spatialObjectDetectorFactory: SpatialObjectDetectorFactory
) : ObjectDetector<SpatialDetectionResult> {
    private val cascadeDetectorMap: MutableMap<String, SpatialObjectDetector> = mutableMapOf()
    private val templateDetectorMap: MutableMap<String, SpatialObjectDetector> = mutableMapOf()
    private val passportDetector: SpatialObjectDetector = spatialObjectDetectorFactory.createPassportSpatialObjectDetector(null, null)
    private val rectangleDetector: SpatialObjectDetector = spatialObjectDetectorFactory.createRectangleSpatialObjectDetector(null, null)

    override fun finish(): Boolean {
        // The rectangle and passport objectDetectors are created on construction. The others are created as they are needed.
        rectangleDetector.finish()
        passportDetector.finish()

        // Only cascade and template detectors created so far are finished. The maps keep their
        // entries afterwards.
        cascadeDetectorMap.forEach { it.value.finish() }
        templateDetectorMap.forEach { it.value.finish() }

        return true
    }

    override fun initialize(): Boolean {
        // Initialize the basic detectors.
        val rectangleReady = rectangleDetector.initialize()
        val passportReady = passportDetector.initialize()

        return rectangleReady && passportReady
    }

    override fun isIntelligent(): Boolean = false

    fun createCascadeSpatialObjectDetector(
        objectIdentifier: String,
        configuration: DetectableObjectConfiguration
    ) {
        val objectDetector = spatialObjectDetectorFactory.createCascadeSpatialObjectDetector(context = null, configuration = configuration)

        // The initialize result is not checked; the detector is cached either way.
        objectDetector.initialize()

        // Any detector already stored under this identifier is replaced without being finished.
        cascadeDetectorMap[objectIdentifier] = objectDetector
    }

    fun createTemplateSpatialObjectDetector(
        objectIdentifier: String,
        configuration: DetectableObjectConfiguration
    ) {
        val objectDetector = spatialObjectDetectorFactory.createTemplateSpatialObjectDetector(context = null, configuration = configuration)

        objectDetector.initialize()

        templateDetectorMap[objectIdentifier] = objectDetector
    }

    /**
     * The configuration is used only when no detector is cached for the identifier. Later calls
     * return the cached one and ignore it.
     */
    fun getCascadeSpatialObjectDetector(objectIdentifier: String, configuration: DetectableObjectConfiguration): SpatialObjectDetector {
        if (!cascadeDetectorMap.containsKey(objectIdentifier)) {
            createCascadeSpatialObjectDetector(objectIdentifier, configuration)
        }

        // The entry exists at this point, so requireNotNull only narrows the nullable map lookup.
        return requireNotNull(cascadeDetectorMap[objectIdentifier])
    }

    fun getTemplateSpatialObjectDetector(objectIdentifier: String, configuration: DetectableObjectConfiguration): SpatialObjectDetector {
        if (!templateDetectorMap.containsKey(objectIdentifier)) {
            createTemplateSpatialObjectDetector(objectIdentifier, configuration)
        }
        return requireNotNull(templateDetectorMap[objectIdentifier])
    }

    override fun request(request: Request): SpatialDetectionResult {
        // Only the first identifier is used. An empty collection makes first() throw
        // NoSuchElementException.
        val objectIdentifier = request.objectIdentifierCollection.elements.first()
        var objectConfiguration = configurationCollection.configurations[objectIdentifier]

        // Build the request object to be used in the objectDetectors.
        val newRequest = Request
            .Builder()
            .copyFrom(request)
            .build()

        // In case we do not have a configuration, it means we need to use the generic rectangle objectDetector.
        if (objectConfiguration == null) {
            // This check runs before the passport check, so a passport identifier without a
            // configuration also goes to the rectangle detector.
            return rectangleDetector.request(newRequest)
        }

        // Now we can select the appropriate objectDetector. First check if it is a Passport.
        if (Document.isPassport(objectIdentifier)) {
            return passportDetector.request(newRequest)
        }

        // It is not a Passport. Check if it is an intelligent document. If it is we just use the capable intelligent object detector.
        if (objectConfiguration.isIntelligent()) {
            // Use the cascade objectDetector first. If it is not cascade detection capable or gives no result we will use the template objectDetector.
            val result: SpatialDetectionResult? =
                when {
                    // A null cascade result, or a configuration that is not cascade capable, falls
                    // through to the template detector.
                    objectConfiguration.cascadeDetectionCapable -> {
                        val detector = getCascadeSpatialObjectDetector(objectIdentifier, objectConfiguration)

                        detector.request(newRequest)
                    }
                    else -> null
                } ?: when {
                    objectConfiguration.templateDetectionCapable -> getTemplateSpatialObjectDetector(objectIdentifier, objectConfiguration).request(newRequest)
                    else -> null
                }

            // If both cascade and template give null, the rectangle detector below handles the
            // request.
            if (result != null) {
                return result
            }
        }

        // We used the default generic document objectDetector since the document is not intelligent or it did not return a valid result.
        return rectangleDetector.request(newRequest)
    }
}
