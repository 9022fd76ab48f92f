package com.zenratro.detect.sequence.document.progress

/**
 * Progress calculator subclass to extract the progress linearly
 */
@SuppressWarnings("ConstructorParameterNaming")
class SimpleDocumentProgress(
    /**
     * Max progress value
     */
    val progressMax: Double,
    /**
     * Required number of centered hits (success)
     */
    val requiredHits: Double,
    /**
     * Total number of centered hits (success) in the current process
     */
    val totalHits: Double
) : DocumentProgress {

    init {
        // A positive requiredHits keeps the division below from being by zero.
        require(requiredHits > 0.0) { "requiredHits must be larger than zero" }
        require(totalHits >= 0.0) { "totalHits must be larger than or equal to zero" }
    }

    override fun calculate(): Double {
        //          Process progress
        val progress = totalHits * progressMax / requiredHits
        // For example, 3 of 4 required hits with progressMax 100 give 75. 6 hits would give 150
        // and are capped at 100.
        return if (progress > progressMax) progressMax else progress
    }
}
