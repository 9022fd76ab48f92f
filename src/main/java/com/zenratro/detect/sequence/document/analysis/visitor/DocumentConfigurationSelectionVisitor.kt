package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.ObjectConfigurationProvider
import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

/**
 * Retrieves the object configuration from the object configuration provider, using the object identifiers
 * given in the request provided by the sequential analysis context.
 *
 * The extracted configuration is then used to create a new [DocumentSequentialAnalysisContext.DocumentDetectorElement]
 * and add it to the document map stored in the sequential analysis context through an identifier (the object
 * identifier.)
 *
 * This visitor modifies the sequential analysis context in the following fields:
 *      - Document Map
 *      - Document Detector Element
 *      - Document Identifiers
 */
class DocumentConfigurationSelectionVisitor(
    val objectConfigurationProvider: ObjectConfigurationProvider
) : SequentialAnalysisContextVisitor<DocumentSequentialAnalysisContext> {

    /**
     * Parses the object identifiers as provided from a sequential analysis context, and retrieves
     * the object configurations for each given identifier.
     *
     * @param context
     *      Sequential analysis context with all the data required to perform the parsing.
     */
    fun parseDocuments(context: DocumentSequentialAnalysisContext) {
        // Request and detector must already be set by earlier visitors. The detector is the shared
        // rectangle detector placed in every new element.
        val request = requireNotNull(context.request)
        val rectangleDetector = requireNotNull(context.detector) {
            "The rectangle object detector can't be null."
        }
        val objectIdentifiers = request.objectIdentifierCollection.elements
        val documentIds = context.documentIds
        val documentMap = context.documentMap
        // This runs on every visit. The contains checks keep identifiers unique in first-seen
        // order and keep existing elements, with their lazily created detectors. Configuration is
        // therefore fetched only once per identifier, and duplicate identifiers in a request add a
        // single entry.
        objectIdentifiers.forEach {
            if (!documentIds.contains(it)) {
                documentIds.add(it)
            }
            if (!documentMap.containsKey(it)) {
                val configuration = objectConfigurationProvider[it]
                documentMap[it] =
                    DocumentSequentialAnalysisContext.DocumentDetectorElement(
                        objectIdentifier = it,
                        rectangleDetector = rectangleDetector,
                        configuration = configuration
                    )
            }
        }
    }

    override fun visit(context: DocumentSequentialAnalysisContext) {
        val request = requireNotNull(context.request)
        // Fails before parsing when the request has no identifiers, since indexing documentIds
        // below needs at least one entry.
        require(request.objectIdentifierCollection.containsAnything) {
            "No document identifiers given."
        }
        parseDocuments(context)
        // documentIndex indexes documentIds. The map is keyed by identifier, so both must describe
        // the same documents.
        val currentDocumentId = context.documentIds[context.documentIndex]
        val documentDetectorElement =
            requireNotNull(context.documentMap[currentDocumentId]) {
                "There is no element associated with document $currentDocumentId"
            }
        context.documentDetectorElement = documentDetectorElement
    }

}
