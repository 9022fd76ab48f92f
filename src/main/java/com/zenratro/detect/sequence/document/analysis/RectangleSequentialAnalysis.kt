package com.zenratro.detect.sequence.document.analysis

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.document.proximity.DocumentViewportProximity
import com.zenratro.detect.sequence.score.AbstractScorekeeper

/**
 * [DocumentSequentialAnalysis] implementation managing the document sequential detection strategy for code-rectangles.
 */
class RectangleSequentialAnalysis private constructor(documentViewportProximity: DocumentViewportProximity,
                                                      scorekeeper: AbstractScorekeeper<DocumentSequentialAnalysisContext>)
    : DocumentSequentialAnalysis<DocumentSequentialAnalysisContext>(documentViewportProximity, scorekeeper) {

    /**
     * Only the finalize visitor is replaced here. Unlike the passport analysis, the progress
     * visitor stays the inherited one.
     */
    override val finalizeAnalysisVisitor = RectangleFinalizeAnalysisVisitor()

    // region Builder

    /**
     * Builder for by rectangle code-documents
     *
     * @param documentViewportProximity proximity to receive feedback about document position and size related to the viewport
     * @param scorekeeper general scorekeeper used to detect the type of element that corresponds
     */
    data class Builder(var documentViewportProximity: DocumentViewportProximity? = null,
                       var scorekeeper: AbstractScorekeeper<DocumentSequentialAnalysisContext>? = null) {

        /**
         * Setter for the [documentViewportProximity] parameter.
         *
         * @param value parameter use to set the [documentViewportProximity] parameter.
         * @return This [RectangleSequentialAnalysis.Builder] to allow call chaining.
         */
        fun documentViewportProximity(value: DocumentViewportProximity) = apply {
            // Returns this builder through apply so calls can be chained. Calling it again
            // replaces the earlier value.
            this.documentViewportProximity = value
        }

        /**
         * Setter for the [scorekeeper] parameter.
         *
         * @param value parameter use to set the [scorekeeper] parameter.
         * @return This [RectangleSequentialAnalysis.Builder] to allow call chaining.
         */
        fun scorekeeper(value: AbstractScorekeeper<DocumentSequentialAnalysisContext>) = apply {
            this.scorekeeper = value
        }

        /**
         * Build method to create a new [RectangleSequentialAnalysis] instance.
         *
         * @throws [IllegalArgumentException] indicating that the [documentViewportProximity] parameter can't be null.
         * @throws [IllegalArgumentException] indicating that the [scorekeeper] parameter can't be null.
         * @return A [RectangleSequentialAnalysis] instance with all the necessary elements.
         */
        fun build(): RectangleSequentialAnalysis {
            // A missing value is reported as IllegalArgumentException with its message before any
            // instance is created.
            require(documentViewportProximity != null) { "The documentViewportProximity parameter can't be null" }
            require(scorekeeper != null) { "The scorekeeper parameter can't be null" }

            // The non-null assertions only satisfy the compiler, which cannot smart-cast mutable
            // properties. The require checks above guarantee both values are set.
            return RectangleSequentialAnalysis(documentViewportProximity!!, scorekeeper!!)
        }
    }

    // endregion
}
