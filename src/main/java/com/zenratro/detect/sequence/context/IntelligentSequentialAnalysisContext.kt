package com.zenratro.detect.sequence.context

/**
 * Interface that contains all the information required for the intelligent sequential analyzer behaviour.
 */
interface IntelligentSequentialAnalysisContext : DocumentSequentialAnalysisContext {
    var cycle: Int
    var rectangleDetected: Int
    val rectangleDetectionCycleCount: Int
    val rectangleDetectionSwitchLimit: Int
    val requiredHitsMultiplier: Double
    /**
     * Only scale is mutable, while scaleInitialValue, scaleMin, scaleMax and scaleStep are
     * read-only settings.
     */
    var scale: Double
    val scaleInitialValue: Double
    val scaleMax: Double
    val scaleMin: Double
    val scaleStep: Double
    val stuckHitLimit: Int
}
