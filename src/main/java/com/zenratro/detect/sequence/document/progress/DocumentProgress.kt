package com.zenratro.detect.sequence.document.progress

/**
 * Document progress calculator interface
 */
interface DocumentProgress {
    /**
     * Calculates the progression
     */
    fun calculate(): Double
}
