package com.zenratro.detect

import com.zenratro.lib.entities.resources.Document
import com.zenratro.lib.entities.resources.Side
import com.zenratro.log.Log
import com.zenratro.resource.AndroidResourcesUtil
import com.zenratro.resource.database.IBlockingResourcesDatabase
import com.zenratro.vdlibraryimageprocessing.CaptureType

/**
 * Provider of detection configurations based on document information.
 * Implementation using blocking database instance.
 *
 * @param resourcesDatabase resources database to provide configuration parameters.
 * @param type a value of type [CaptureType] ot be used on the detection.
 * @param side a value of type [Side] to switch between [Document] faces.
 */
class DocumentConfigurationProvider internal constructor(
        val type: CaptureType,
        val side: Side,
        val resourcesDatabase: IBlockingResourcesDatabase
) : ObjectConfigurationProvider {

    /**
     * There is no default document, so this action is not supported.
     */
    override fun get(): DetectableObjectConfiguration {
        // Always throws, so callers must pass a document identifier.
        throw NotImplementedError()
    }

    /**
     * Returns a parsed [DetectableObjectConfiguration] with the provided [identifier]. This detection
     * configuration contains information from the requested document and the currently
     * existing analyzable side.
     *
     * @param identifier [Document] identifier.
     */
    override fun get(identifier: String): DetectableObjectConfiguration {
        // Always uses the side fixed at construction. An id the database does not know yields a
        // default configuration, not an exception.
        return getConfigurationForId(identifier, side)
    }

    /**
     * Returns a parsed [ObjectConfigurationCollection] with the provided [identifiers].
     * This detection configuration collection contains information from the requested
     * collection of [Document]s and their corresponding valid sides.
     *
     * @param identifiers array of [Document] identifiers.
     */
    override fun get(identifiers: List<String>): ObjectConfigurationCollection {
        // Each identifier becomes its own key and triggers its own database lookup. A repeated
        // identifier keeps only one entry, and an empty list gives an empty collection.
        return identifiers.associateBy({ it }, { getConfigurationForId(it, side) }).let {
            ObjectConfigurationCollection(it)
        }
    }

    /**
     * Returns a parsed [DetectableObjectConfiguration] with the provided [document].
     *
     * @param document [Document] object.
     * @param side value of type [Side] to switch between [Document] faces.
     */
    private fun getConfigurationForDocument(document: Document, side: Side): DetectableObjectConfiguration {
        val documentFace = document.getFaceBySide(side)
        // A missing face for this side is not an error and falls back to the id-only default
        // configuration.
        return if (documentFace == null) {
            Log.w(DocumentConfigurationProvider::class.simpleName, "Document ${document.id} does not have any information for the ${side.name} side, returning default.")
            getUnknownIdDetectableObjectConfiguration(document.id)
        } else {
            // A face that exists but has no detection parameters throws instead of falling back.
            val configurationParameters = documentFace.detectionParameters
                    ?: throw IllegalArgumentException("Document ${document.id}, side ${side.name} does not have any parameters.")
            // Template and cascade bytes are read from the database only when a name is set. VIDEO
            // capture switches to the video-specific minimum divisors, and the maximum divisors
            // are fixed at 1.0 rather than read from the document.
            DetectableObjectConfiguration(
                    documentId = document.id,
                    template = configurationParameters.templateName?.let { AndroidResourcesUtil.bytesToBitmap(resourcesDatabase.getTemplateBytes(it)) },
                    cascadeFile = configurationParameters.cascadeName?.let { AndroidResourcesUtil.bytesToString(resourcesDatabase.getCascadeBytes(it)) },
                    cascadePath = configurationParameters.cascadeName,
                    pyramidRange = configurationParameters.pyramidRange,
                    pyramidFactor = configurationParameters.pyramidFactor,
                    isGray = configurationParameters.isGray,
                    roiFactor = configurationParameters.roiFactor,
                    minimumFactor = configurationParameters.minFactorImgTemplate,
                    thresholdArea = configurationParameters.thresholdArea,
                    previousMargin = configurationParameters.prevMargin,
                    rectangles = configurationParameters.rectangles,
                    scale = configurationParameters.scale,
                    minDivisorHeight = if (type == CaptureType.VIDEO) configurationParameters.minDivisorHeightVideo else configurationParameters.minDivisorHeight,
                    minDivisorWidth = if (type == CaptureType.VIDEO) configurationParameters.minDivisorWidthVideo else configurationParameters.minDivisorWidth,
                    maxDivisorHeight = 1.0,
                    maxDivisorWidth = 1.0,
                    neighbours = configurationParameters.neighbours,
                    minScore = configurationParameters.minScore,
                    xTransformationFactor = configurationParameters.xTransformFactorXml,
                    yTransformationFactor = configurationParameters.yTransformFactorXml,
                    widthTransformationFactor = configurationParameters.widthTransformFactorXml,
                    heightTransformationFactor = configurationParameters.heightTransformFactorXml,
                    xTemplateTransformationFactor = configurationParameters.xTransformFactorTemplate,
                    yTemplateTransformationFactor = configurationParameters.yTransformFactorTemplate,
                    widthTemplateTransformationFactor = configurationParameters.widthTransformFactorTemplate,
                    heightTemplateTransformationFactor = configurationParameters.heightTransformFactorTemplate
            )
        }
    }

    /**
     * Returns a [DetectableObjectConfiguration] for the provided [id] and [side].
     *
     * @param id document id.
     * @param side value of type [Side] to switch between [Document] faces.
     */
    private fun getConfigurationForId(id: String, side: Side): DetectableObjectConfiguration {
        // Falls back to the default configuration when the database has no document with this id.
        return resourcesDatabase.getDocumentById(id)?.let { getConfigurationForDocument(it, side) }
                ?: getUnknownIdDetectableObjectConfiguration(id)
    }

    /**
     * Creates a default [DetectableObjectConfiguration].
     *
     * @param id document id.
     */
    private fun getUnknownIdDetectableObjectConfiguration(id: String): DetectableObjectConfiguration {
        // Only the document id is set; every other field takes the constructor defaults.
        return DetectableObjectConfiguration(id)
    }
}
