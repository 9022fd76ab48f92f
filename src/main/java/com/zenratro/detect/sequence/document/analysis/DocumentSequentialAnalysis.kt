package com.zenratro.detect.sequence.document.analysis

import com.zenratro.detect.Request
import com.zenratro.detect.sequence.SequentialAnalysis
import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.document.context.visitor.DocumentProgressVisitor
import com.zenratro.detect.sequence.document.context.visitor.DocumentProximityVisitor
import com.zenratro.detect.sequence.document.context.visitor.DocumentViewportProximityVisitor
import com.zenratro.detect.sequence.document.context.visitor.FinalizeAnalysisVisitor
import com.zenratro.detect.sequence.document.context.visitor.MaxFrameCountVisitor
import com.zenratro.detect.sequence.document.context.visitor.SimpleDocumentProgressVisitor
import com.zenratro.detect.sequence.document.proximity.DocumentViewportProximity
import com.zenratro.detect.sequence.score.AbstractScorekeeper
import com.zenratro.detect.spatial.SpatialDetectionResult

/**
 * Base class for document sequential analysis.
 *
 * @property scorekeeper Scorekeeper object, used to analyze the score.
 * @property documentProximityVisitor Proximity visitor object to manage proximity information.
 * @property maxFrameCountVisitor Keeps the current "max frame count" identifier.
 * @property documentViewportProximityVisitor Viewport proximity visitor object to manage proximity information.
 * @property documentProgressVisitor Keeps the progress of the sequential analysis.
 * @property finalizeAnalysisVisitor Finalizes the sequential analysis with context information.
 *
 * @param documentViewportProximity DocumentViewportProximity object used to build the viewport proximity visitor.
 * @param scorekeeper Scorekeeper object, used to analyze the score.
 */
abstract class DocumentSequentialAnalysis<C : DocumentSequentialAnalysisContext>(
    documentViewportProximity: DocumentViewportProximity,
    val scorekeeper: AbstractScorekeeper<DocumentSequentialAnalysisContext>
) : SequentialAnalysis<C> {

    /**
     * Visitors are created once per analysis and reused by every analyze call, so any state they
     * keep carries over between frames.
     */
    val documentProximityVisitor = DocumentProximityVisitor()
    val maxFrameCountVisitor = MaxFrameCountVisitor()
    /**
     * Built from the constructor argument, which is not kept as a property.
     */
    val documentViewportProximityVisitor = DocumentViewportProximityVisitor(documentViewportProximity)

    /**
     * Both shown subclasses override this with ComplexDocumentProgressVisitor; this default
     * applies only to subclasses that do not.
     */
    open val documentProgressVisitor: DocumentProgressVisitor = SimpleDocumentProgressVisitor()
    /**
     * Read only inside analyze, never during construction, so a subclass may initialize it in its
     * own property initializer.
     */
    abstract val finalizeAnalysisVisitor: FinalizeAnalysisVisitor<C>

    /**
     * Analyze a detection result for sequential detection purposes.
     *
     * @param context Contextual data necessary for the logic of sequential analysis.
     * @param request Request input object, used to access document configuration.
     * @param spatialResult Result of the last spatial analysis.
     *
     */
    override fun analyze(context: C, request: Request, spatialResult: SpatialDetectionResult) {
        // Run on the context so each accept call is resolved on it.
        context.run {
            // Visitors run in this fixed order; the finalize visitor goes last so it reads
            // whatever every earlier visitor left in the context.
            accept(documentViewportProximityVisitor)
                .accept(scorekeeper)
                .accept(maxFrameCountVisitor)
                .accept(documentProgressVisitor)
                .accept(documentProximityVisitor)
                .accept(finalizeAnalysisVisitor)
        }
    }
}
