package com.zenratro.util

/**
 * Call tick once per frame; the returned timestamp comes from the calculator's own clock, so
 * callers can reuse it.
 */
interface FpsCalculator {

    /**
     * tick
     *
     * This method should be called when need to calculate fps calculation
     *
     * @return current time used to make fps calculation
     */
    fun tick(): Long

    /**
     * restart
     *
     * Resets the calculator and restart it's measurement.
     * e.g. if the camera is re-created, it will reset
     */
    fun restart()

    /**
     * fps
     *
     * Last calculated frames per second
     */
    val fps: Double
}
