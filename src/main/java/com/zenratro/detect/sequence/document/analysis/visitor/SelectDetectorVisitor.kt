package com.zenratro.detect.sequence.document.analysis.visitor

import com.zenratro.detect.DetectableObjectConfiguration
import com.zenratro.detect.DetectionMode
import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor
import com.zenratro.detect.spatial.SpatialObjectDetector

/**
 * Object detector selector
 *
 * This visitor selects the object detector using the current detection mode from
 * the sequential analysis context provided.
 *
 * This visitor is the one that modifies the current context detector data.
 *
 * The current visitor must be placed in an input-output position.
 */
class SelectDetectorVisitor : SequentialAnalysisContextVisitor<DocumentSequentialAnalysisContext> {

    /**
     * Creates a configured cascade detector if it does not exists.
     *
     * @param context
     *      Context containing the document detector factory.
     * @param element
     *      Represents the current document context (with the current cascade detector).
     * @param configuration
     *      Current document configuration.
     *
     * @return A fully-configured cascade detector.
     */
    fun createCascadeDetector(context: DocumentSequentialAnalysisContext,
                              element: DocumentSequentialAnalysisContext.DocumentDetectorElement,
                              configuration: DetectableObjectConfiguration
    ): SpatialObjectDetector {
        // Created lazily, once per document element, and reused on later frames. The factory is
        // only required on the first call for an element.
        var cascadeDetector = element.cascadeDetector
        if (cascadeDetector == null) {
            cascadeDetector = requireNotNull(context.documentDetectorFactory).createCascadeSpatialObjectDetector(
                null,
                configuration
            )
            // Initialization happens before caching, so the element only ever stores an
            // initialized detector. If initialize throws, nothing is stored and the next call
            // retries.
            cascadeDetector.initialize()
            element.cascadeDetector = cascadeDetector
        }
        return cascadeDetector
    }

    /**
     * Creates a configured template detector if it does not exists.
     *
     * @param context
     *      Context containing the document detector factory.
     * @param element
     *      Represents the current document context (with the current template detector).
     * @param configuration
     *      Current document configuration.
     *
     * @return A fully-configured template detector.
     */
    fun createTemplateDetector(context: DocumentSequentialAnalysisContext,
                               element: DocumentSequentialAnalysisContext.DocumentDetectorElement,
                               configuration: DetectableObjectConfiguration
    ): SpatialObjectDetector {
        // Same lazy, once-per-element creation as the cascade detector. The factory is needed only
        // when no template detector is cached yet.
        var templateDetector = element.templateDetector
        if (templateDetector == null) {
            templateDetector = requireNotNull(context.documentDetectorFactory).createTemplateSpatialObjectDetector(
                null,
                configuration
            )
            // Initialized before being stored, so a cached template detector is always
            // initialized. A failure here leaves the element unchanged.
            templateDetector.initialize()
            element.templateDetector = templateDetector
        }
        return templateDetector
    }

    /**
     * Retrieves the object detector necessary for the current detection mode in the current document.
     *
     * @param context
     *      Context containing the document detector factory.
     * @param element
     *      Represents the current document context (with the current cascade detector).
     * @param detectionMode
     *      Current detection mode.
     *
     * @return
     *      Current spatial object detector used for the detection.
     */
    fun selectDetector(context: DocumentSequentialAnalysisContext,
                       element: DocumentSequentialAnalysisContext.DocumentDetectorElement,
                       detectionMode: DetectionMode
    ): SpatialObjectDetector {
        val configuration = element.configuration
        // Only TEMPLATE and XML get per-document detectors. Every other mode, NONE included, uses
        // the shared rectangle detector.
        return when (detectionMode) {
            DetectionMode.TEMPLATE -> createTemplateDetector(
                context,
                element,
                configuration
            )
            DetectionMode.XML -> createCascadeDetector(
                context,
                element,
                configuration
            )
            else ->
                element.rectangleDetector
        }
    }

    override fun visit(context: DocumentSequentialAnalysisContext) {
        // The element must have been set by DocumentConfigurationSelectionVisitor, and
        // detectionMode by SelectDetectionModeVisitor, before this runs.
        val documentDetectorElement = requireNotNull(context.documentDetectorElement)
        context.detector = selectDetector(
            context,
            documentDetectorElement,
            context.detectionMode
        )
    }

}
