package com.zenratro.detect.sequence.score

import kotlin.math.roundToInt

/**
 * A score.
 * 
 * @param maxFalseNegatives The maximum number of false negatives allowed. It can not be negative.
 * @param minRequiredHits The minimum number of required hits. It can not be negative.
 * @param requiredHitsMultiplier Multiplier for [requiredHits] to obtain [requiredHitsThreshold].
 * @param requiredHitsFarMultiplier Multiplier for [requiredHits] to obtain [extremelyFarThreshold].
 * @param weight Weight of the score.
 * @param extremelyFarThreshold Number of far items up to which to consider an extreme number of far items.
 * @param farDistanceThreshold Number of far items up to which to consider an over-the-ideal number of far items.
 * @param middleDistanceThreshold Number of far items up to which to consider neither far nor close.
 * @param notCenteredThreshold Number of not centered items up to which to consider an over-the-ideal number of not centered items.
 * @param requiredHits Required hits to consider the capture sequence successful.
 * @param requiredHitsThreshold Limit of [notCentered] to consider an extreme number of not centered items (computed as [requiredHits] x [requiredHitsMultiplier]).
 * @param veryCloseThreshold Number of close items up to which to consider an over-the-ideal number of close items.
 * @param centered Number of centered items. This variable should not be modified after instantiation.
 * @param centeredFalseNegatives Number of centered false negatives. This variable should not be modified after instantiation.
 * @param close Number of close items. This variable should not be modified after instantiation.
 * @param falseNegatives Number of false negatives. This variable should be modified through an [AbstractDetectionSequencer].
 * @param far Number of far items. This variable should not be modified after instantiation.
 * @param notCentered Number of not centered items. This variable should not be modified after instantiation.
 * @param notFound Number of not found items. This variable should not be modified after instantiation.
 * @param total Score. This variable should be modified after instantiation.
 * @param rectangleDetected Number of times that a rectangle has been detected. This variable should not be modified after instantiation.
 */
open class Score(
	val maxFalseNegatives: Int = 0,
	val minRequiredHits: Int = MIN_REQUIRED_HITS_FOR_CAPTURE,
	val requiredHitsMultiplier: Double = REQUIRED_HITS_MULTIPLIER,
	val requiredHitsFarMultiplier: Double = REQUIRED_HITS_MULTIPLIER_FAR,
	val weight: Int = NUMBER_TO_ADD_IF_SUCCESS,
	var extremelyFarThreshold: Int = REQUIRED_HITS_FOR_CAPTURE,
	var farDistanceThreshold: Int = REQUIRED_HITS_FOR_CAPTURE,
	var middleDistanceThreshold: Int = REQUIRED_HITS_FOR_CAPTURE,
	var notCenteredThreshold: Int = REQUIRED_HITS_FOR_CAPTURE,
	var requiredHits: Int = REQUIRED_HITS_FOR_CAPTURE,
	var requiredHitsThreshold: Int = REQUIRED_HITS_FOR_CAPTURE,
	var veryCloseThreshold: Int = REQUIRED_HITS_FOR_CAPTURE,
	var centered: Int = 0,
	var centeredFalseNegatives: Int = 0,
	var close: Int = 0,
	var falseNegatives: Int = 0,
	var far: Int = 0,
	var notCentered: Int = 0,
	var notFound: Int = 0,
	var total: Int = 0,
	var rectangleDetected: Int = 0) {

	/**
	 * Constructor arguments go through the same clamp. A requiredHits below minRequiredHits is
	 * raised, and any requiredHitsThreshold passed in is replaced by the computed value.
	 */
	init {
		updateRequiredHits(requiredHits)
	}

	override fun toString(): String {
		return "${javaClass.name}[" +
				"centered=$centered, " +
				"centeredFalseNegatives=$centeredFalseNegatives, " +
				"close=$close, " +
				"extremelyFarThreshold=$extremelyFarThreshold, " +
				"falseNegatives=$falseNegatives, " +
				"far=$far, " +
				"farDistanceThreshold=$farDistanceThreshold, " +
				"maxFalseNegatives=$maxFalseNegatives, " +
				"middleDistanceThreshold=$middleDistanceThreshold, " +
				"minRequiredHits=$minRequiredHits, " +
				"notCentered=$notCentered, " +
				"notCenteredThreshold=$notCenteredThreshold, " +
				"notFound=$notFound, " +
				"rectangleDetected=$rectangleDetected, " +
				"requiredHits=$requiredHits, " +
				"requiredHitsFarMultiplier=$requiredHitsFarMultiplier, " +
				"requiredHitsMultiplier=$requiredHitsMultiplier, " +
				"requiredHitsThreshold=$requiredHitsThreshold, " +
				"total=$total, " +
				"veryCloseThreshold=$veryCloseThreshold, " +
				"weight=$weight]"
	}

	/**
	 * Rounds to the nearest integer. With the defaults, 50 x 0.20 gives 10. With 12 hits, 2.4
	 * becomes 2.
	 */
	private fun calculateRequiredHitsThreshold(): Int {
		return (requiredHits * requiredHitsMultiplier).roundToInt()
	}

	/**
	 * Clamps to minRequiredHits, so with the defaults 3 becomes 5 and the threshold becomes 1.
	 * Returns this so calls can be chained.
	 */
	fun updateRequiredHits(requiredHits: Int): Score {
		this.requiredHits = if (requiredHits < minRequiredHits) minRequiredHits else requiredHits
		// Must run after requiredHits is assigned, because the calculation reads the field rather
		// than the argument.
		this.requiredHitsThreshold = calculateRequiredHitsThreshold()

		return this
	}

	/**
	 * Clears only the counters. requiredHits, the multipliers and every threshold keep their
	 * current values.
	 */
	fun reset() {
		this.total = 0
		this.centered = 0
		this.notCentered = 0
		this.notFound = 0
		this.far = 0
		this.close = 0
		this.falseNegatives = 0
		this.centeredFalseNegatives = 0
		this.rectangleDetected = 0
	}

}
