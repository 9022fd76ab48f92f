package com.zenratro.detect.sequence.context

/**
 * Interface that contains all the information required for the image face sequential analyzer behaviour.
 */
interface ImageFaceSequentialAnalysisContext : SequentialAnalysisContext {
    var maximumFaceDistanceToCenter: Double
    /**
     * Mutable, while the Normal and Tight fractions below are read-only, so only this fraction can
     * change during analysis.
     */
    var minimumFaceFraction: Double
    val minimumFaceFractionNormal: Double
    val minimumFaceFractionTight: Double
    var relativeDistanceToCenter: Double
    val timeForPicture: Double
    val framesForPictureMiddleDistanceMultiplier: Double
    val framesForPictureFarMultiplier: Double
    val framesForPictureExtremelyFarMultiplier: Double
    val framesForPictureVeryCloseMultiplier: Double
    val framesForPictureNotCenteredMultiplier: Double
}
