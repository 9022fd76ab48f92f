package com.zenratro.detect.sequence.score

import kotlin.math.roundToInt

/**
 * Subclasses decide how a Score is tallied; every helper here changes the given Score in place and
 * returns this so calls can be chained. Subtractions clamp at 0, while additions are capped only
 * for close and far.
 */
abstract class Scorekeeper {

    /**
     * Total score
     */
    abstract fun tally(score: Score)

    /**
     * Add 1 {@param value} default to total score
     */
    fun add(score: Score, value: Int = 1): Scorekeeper {
        with(score) {
            total += value
        }
        return this
    }

    /**
     * Add 1 [value] times document weight default to total score
     */
    fun addWeighted(score: Score, value: Int = 1): Scorekeeper {
        // The value is scaled by the document weight. For example, a value of 2 with weight 3 adds
        // 6 to total.
        add(score, value * score.weight)
        return this
    }

    /**
     * Add 1 {@param value} default to centered score
     */
    fun addCentered(score: Score, value: Int = 1): Scorekeeper {
        with(score) {
            // A centered hit discards any pending misses, so only consecutive misses count toward
            // a centered subtraction.
            centeredFalseNegatives = 0
            centered += value
        }
        return this
    }

    /**
     * Add 1 [value] times document weight default to centered score
     */
    fun addCenteredWeighted(score: Score, value: Int = 1): Scorekeeper {
        addCentered(score, value * score.weight)
        return this
    }

    /**
     * Add 1 {@param value} default not centered score
     */
    fun addNotCentered(score: Score, value: Int = 1): Scorekeeper {
        score.notCentered += value
        return this
    }

    /**
     * Add 1 {@param value} default to not found score
     */
    fun addNotFound(score: Score, value: Int = 1): Scorekeeper {
        score.notFound += value
        return this
    }

    /**
     * Add 1 {@param value} default close score and resets distance score to 0
     */
    fun addClose(score: Score, value: Int = 1): Scorekeeper {
        // Close and far exclude each other: each add clears the other, so at most one is non-zero
        // after an add.
        score.far = 0
        score.close += value
        if (score.close > score.requiredHits) {
            //Cap close score at the required hits
            score.close = score.requiredHits
        }
        return this
    }

    /**
     * Add 1 {@param value} default to distance score and resets close score to 0
     */
    fun addFar(score: Score, value: Int = 1): Scorekeeper {
        score.close = 0
        score.far += value
        // For example, with requiredHits = 3 and a multiplier of 1.5, 4.5 rounds to a cap of 5.
        val maxFar = (score.requiredHits * score.requiredHitsFarMultiplier).roundToInt()
        if (score.far > maxFar) {
            //Cap far score at the required hits times the far multiplier
            score.far = maxFar
        }
        return this
    }

    fun addRectangleDetected(score: Score): Scorekeeper {
        score.rectangleDetected += 1
        return this
    }

    /**
     * Overwrites the consecutive-miss counter rather than adding to it.
     */
    fun falseNegatives(score: Score, value: Int): Scorekeeper {
        score.falseNegatives = value
        return this
    }

    /**
     * Subtract 1 {@param value} default from total score to a minimum of 0
     */
    fun subtract(score: Score, value: Int = 1): Scorekeeper {
        with(score) {
            total -= value
            if (total < 0) {
                total = 0
            }
        }
        return this
    }

    /**
     * Subtract one from total score to a minimum of 0, taking into account
     * consecutive not found scores (false negatives)
     */
    fun subtractAvoidingFalseNegatives(
        score: Score
    ): Scorekeeper {
        // Misses are counted first and nothing is taken off until the run exceeds
        // maxFalseNegatives. For example, with maxFalseNegatives = 2, the first two misses change
        // nothing and the third subtracts 3 from total, then the count restarts.
        score.falseNegatives++
        if (score.falseNegatives >= score.maxFalseNegatives + 1) {
            subtract(score, score.falseNegatives)
            score.falseNegatives = 0
        }
        return this
    }

    /**
     * Subtract 1 [value] default from centered score to a minimum of 0
     */
    fun subtractCentered(
        score: Score,
        value: Int = 1
    ): Scorekeeper {
        with(score) {
            centered -= value
            if (centered < 0) {
                centered = 0
            }
        }
        return this
    }

    /**
     * Subtract one from centered score to a minimum of 0, taking into account
     * consecutive not found scores (false negatives)
     */
    fun subtractCenteredAvoidingFalseNegatives(
        score: Score
    ): Scorekeeper {
        // Works like subtractAvoidingFalseNegatives, but on the centered score. A run of misses is
        // cut short by addCentered, which clears this counter.
        score.centeredFalseNegatives++
        if (score.centeredFalseNegatives >= score.maxFalseNegatives + 1) {
            subtractCentered(score, score.centeredFalseNegatives)
            score.centeredFalseNegatives = 0
        }
        return this
    }

    /**
     * Subtract 1 [value] default from close score to a minimum of 0
     */
    fun subtractClose(score: Score, value: Int = 1): Scorekeeper {
        with(score) {
            close -= value
            if (close < 0) {
                close = 0
            }
        }
        return this
    }

    /**
     * Subtract 1 [value] times document weight default from close score to a minimum of 0
     */
    fun subtractCloseWeighted(score: Score, value: Int = 1): Scorekeeper {
        subtractClose(score, value * score.weight)
        return this
    }

    /**
     * Subtract 1 [value] default from far score to a minimum of 0
     */
    fun subtractFar(score: Score, value: Int = 1): Scorekeeper {
        with(score) {
            far -= value
            if (far < 0) {
                far = 0
            }
        }
        return this
    }

    /**
     * Subtract 1 {@param value} times document weight default from far score to a minimum of 0
     */
    fun subtractFarWeighted(score: Score, value: Int = 1): Scorekeeper {
        with(score) {
            subtractFar(score, value * score.weight)
        }
        return this
    }

    /**
     * Subtract 1 [value] default from notCentered score to a minimum of 0
     */
    fun subtractNotCentered(
        score: Score,
        value: Int = 1
    ): Scorekeeper {
        with(score) {
            notCentered -= value
            if (notCentered < 0) {
                notCentered = 0
            }
        }
        return this
    }

    /**
     * Subtract 1 {@param value} default from not found score to a minimum of 0
     */
    fun subtractNotFound(score: Score, value: Int = 1): Scorekeeper {
        score.notFound -= value
        if (score.notFound < 0) {
            score.notFound = 0
        }
        return this
    }

    fun subtractRectangleDetected(score: Score): Scorekeeper {
        score.rectangleDetected -= 1
        if (score.rectangleDetected < 0) {
            score.rectangleDetected = 0
        }
        return this
    }
}
