/*
 * Routes detection requests among three delegate detectors by request mode and starts and stops
 * them together. XML requests go to the cascade detector, RECTANGLE to the rectangle detector and
 * TEMPLATE to the template detector; any other mode gets an empty result from a default
 * SpatialDetectionResult.Builder. initialize and finish call the delegates in cascade, rectangle,
 * template order, turning each thrown exception into a false result while recording it, so every
 * delegate is reached even when an earlier one throws. The recorded exceptions are then rethrown
 * together, and the boolean is returned only when none were thrown. Construction goes through
 * Builder, which insists on all three delegates.
 */
package com.zenratro.detect.spatial.document

import com.zenratro.detect.DetectionMode
import com.zenratro.detect.DetectionRequestException
import com.zenratro.detect.Request
import com.zenratro.detect.spatial.SpatialDetectionResult
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.lang.AggregateException

/**
 * The constructor names the rectangle delegate rectangleDetector, while Builder calls it
 * rectangleSpatialObjectDetector; build maps one to the other.
 */
class NonIntelligentSpatialDocumentDetector private constructor(
        val cascadeSpatialObjectDetector: SpatialObjectDetector,
        val rectangleDetector: SpatialObjectDetector,
        val templateSpatialObjectDetector: SpatialObjectDetector
) : SpatialObjectDetector {

    override fun initialize(): Boolean {
        val exceptions = mutableListOf<Exception>()

        // Example: if the rectangle initialize throws and the other two return true, cascade and
        // template are both initialized, exceptions holds one entry, and an AggregateException is
        // thrown instead of any boolean.
        val cascadeInitialize = try {
            cascadeSpatialObjectDetector.initialize()
        } catch (e: Exception) {
            exceptions.add(e)
            false
        }

        val rectangleInitialize = try {
            rectangleDetector.initialize()
        } catch (e: Exception) {
            exceptions.add(e)
            false
        }

        val templateInitialize = try {
            templateSpatialObjectDetector.initialize()
        } catch (e: Exception) {
            exceptions.add(e)
            false
        }

        if (exceptions.isNotEmpty()) {
            throw AggregateException(exceptions)
        }

        // All three delegates must report true. A single false with nothing thrown makes the
        // result false, but it does not undo the delegates already started.
        return cascadeInitialize && rectangleInitialize && templateInitialize
    }

    /**
     * Each delegate is finished even after an earlier one throws, so one failing delegate does not
     * leave the later ones unfinished.
     */
    override fun finish(): Boolean {
        val exceptions = mutableListOf<Exception>()

        val cascadeFinish = try {
            cascadeSpatialObjectDetector.finish()
        } catch (e: Exception) {
            exceptions.add(e)
            false
        }

        val rectangleFinish = try {
            rectangleDetector.finish()
        } catch (e: Exception) {
            exceptions.add(e)
            false
        }

        val templateFinish = try {
            templateSpatialObjectDetector.finish()
        } catch (e: Exception) {
            exceptions.add(e)
            false
        }

        if (exceptions.isNotEmpty()) {
            throw AggregateException(exceptions)
        }

        return cascadeFinish && rectangleFinish && templateFinish
    }

    override fun request(request: Request): SpatialDetectionResult {
        return try {
            when (request.detectionMode) {
                DetectionMode.XML -> cascadeSpatialObjectDetector.request(request)
                DetectionMode.RECTANGLE -> rectangleDetector.request(request)
                DetectionMode.TEMPLATE -> templateSpatialObjectDetector.request(request)
                else -> SpatialDetectionResult.Builder()
                        .build()
            }
        } catch (e: Exception) {
            // Wraps any Exception from the chosen delegate, or from building the empty result, so
            // callers see a single exception type for request failures.
            throw DetectionRequestException(e)
        }
    }

    /**
     * Builder of [NonIntelligentSpatialDocumentDetector].
     */
    class Builder(
            var rectangleSpatialObjectDetector: SpatialObjectDetector? = null,
            var templateSpatialObjectDetector: SpatialObjectDetector? = null,
            var cascadeSpatialObjectDetector: SpatialObjectDetector? = null
    ) {

        /**
         * Sets the object detector to use in cascade mode.
         *
         * @param cascadeSpatialObjectDetector The object detector.
         */
        fun cascadeSpatialObjectDetector(cascadeSpatialObjectDetector: SpatialObjectDetector) = apply {
            this.cascadeSpatialObjectDetector = cascadeSpatialObjectDetector
        }

        /**
         * Sets the object detector to use in rectangle mode.
         *
         * @param rectangleSpatialObjectDetector The object detector.
         */
        fun rectangleSpatialObjectDetector(rectangleSpatialObjectDetector: SpatialObjectDetector) = apply {
            this.rectangleSpatialObjectDetector = rectangleSpatialObjectDetector
        }

        /**
         * Sets the object detector to use in template mode.
         *
         * @param templateSpatialObjectDetector The object detector.
         */
        fun templateSpatialObjectDetector(templateSpatialObjectDetector: SpatialObjectDetector) = apply {
            this.templateSpatialObjectDetector = templateSpatialObjectDetector
        }

        /**
         * Returns a new instance of a non intelligent spatial document detector with this builder's current config.
         *
         * @throws IllegalArgumentException If required config is not present.
         *
         * @return The detector.
         */
        fun build(): NonIntelligentSpatialDocumentDetector {
            // Copying to locals lets require smart-cast the nullable builder properties, which,
            // being mutable properties, cannot be smart-cast directly.
            val cascadeObjectDetector = this.cascadeSpatialObjectDetector
            val rectangleObjectDetector = this.rectangleSpatialObjectDetector
            val templateObjectDetector = this.templateSpatialObjectDetector

            // Checks run in cascade, rectangle, template order, so the first missing delegate
            // decides the IllegalArgumentException message.
            require(cascadeObjectDetector != null) { "The cascade objectDetector can't be null." }
            require(rectangleObjectDetector != null) { "The rectangle objectDetector can't be null." }
            require(templateObjectDetector != null) { "The template objectDetector can't be null." }

            return NonIntelligentSpatialDocumentDetector(
                    cascadeSpatialObjectDetector = cascadeObjectDetector,
                    rectangleDetector = rectangleObjectDetector,
                    templateSpatialObjectDetector = templateObjectDetector
            )
        }
    }
}
