package com.zenratro.detect.spatial.bridge

import com.zenratro.math.geometry.Rectangle

/**
 * Number of Int values that encode one rectangle.
 */
private const val STEP_SIZE = 4

/**
 * Represents an intermediate detection result.
 *
 * @constructor Creates a [IntermediateDetectionResult] instance.
 */
class IntermediateDetectionResult {
    private val candidatesList = mutableListOf<Rectangle>()

    private val lightBlobsList = mutableListOf<Rectangle>()

    private val cameraFlashesList = mutableListOf<Rectangle>()

    /**
     * Positive infinity stands for a value that was never put. The getters return it until a put
     * or set call replaces it.
     */
    private var underExposureValue = Double.POSITIVE_INFINITY

    private var overExposureValue = Double.POSITIVE_INFINITY

    private var outOfFocusValue = Double.POSITIVE_INFINITY

    // Each rectangle is encoded as four consecutive values in the results array.
    private fun parseResult(list: MutableList<Rectangle>, results: IntArray) {
        // Clearing first makes each call replace the previous rectangles instead of appending to
        // them. An empty array leaves the list empty.
        list.clear()

        // results.size must be a multiple of four, or a trailing partial group throws
        // ArrayIndexOutOfBoundsException. Example: 8 values give two rectangles, from indices 0..3
        // and 4..7.
        for (i in results.indices step STEP_SIZE) {
            Rectangle(
                results[i],
                results[i + 1],
                results[i + 2],
                results[i + 3]
            ).also {
                list.add(it)
            }
        }
    }

    /**
     * Puts camera flashes on this result.
     *
     * @param[results]
     * A collection of camera flashes.
     */
    fun setCameraFlashes(results: IntArray) {
        parseResult(cameraFlashesList, results)
    }

    /**
     * Puts candidates on this result.
     *
     * @param[results]
     * A collection of candidates.
     */
    fun setCandidates(results: IntArray) {
        parseResult(candidatesList, results)
    }

    /**
     * Puts a collection of light blobs on this result.
     *
     * @param[results]
     * A collection of light blobs.
     */
    fun setLightBlobs(results: IntArray) {
        parseResult(lightBlobsList, results)
    }

    /**
     * Returns the camera flashes detected on the frame of the intermediate result.
     *
     * @return
     * Camera flashes list of the intermediate result.
     */
    fun getCameraFlashes(): List<Rectangle> {
        // This is the internal list itself, so a later setCameraFlashes call changes what an
        // earlier caller holds.
        return cameraFlashesList
    }

    /**
     * Returns the intermediate result candidates.
     *
     * @return
     * Candidates list of the intermediate result.
     */
    fun getCandidates(): List<Rectangle> {
        // The same internal list; setCandidates clears and refills it.
        return candidatesList
    }

    /**
     * Returns the intermediate result light blobs.
     *
     * @return
     * Light blobs list of the intermediate result.
     */
    fun getLightBlobs(): List<Rectangle> {
        // The same internal list; setLightBlobs clears and refills it.
        return lightBlobsList
    }

    /**
     * Returns the over exposure detection of the frame of the intermediate result.
     *
     * @return
     * The over exposure detection of the frame.
     */
    fun getOverExposureValue(): Double {
        return overExposureValue
    }

    /**
     * Returns the focus detection of the frame of the intermediate result.
     *
     * @return
     * The focus detection of the frame.
     */
    fun getOutOfFocusValue(): Double {
        return outOfFocusValue
    }

    /**
     * Returns the under exposure detection of the frame of the intermediate result.
     *
     * @return
     * The under exposure detection of the frame.
     */
    fun getUnderExposureValue(): Double {
        return underExposureValue
    }

    /**
     * Puts out of focus on this result.
     *
     * @param[outOfFocusValue]
     * Sets the out of focus detection for this intermediate result.
     */
    fun putOutOfFocusValue(outOfFocusValue: Double) {
        // Same assignment as setOutOfFocusValue.
        this.outOfFocusValue = outOfFocusValue
    }

    /**
     * Puts over exposure on this result.
     *
     * @param[overExposureValue]
     * Sets the over exposure detection for this intermediate result.
     */
    fun putOverExposureValue(overExposureValue: Double) {
        // Same assignment as setOverExposureValue.
        this.overExposureValue = overExposureValue
    }

    /**
     * Puts under exposure on this result.
     *
     * @param[underExposureValue]
     * Sets the under exposure detection for this intermediate result.
     */
    fun putUnderExposureValue(underExposureValue: Double) {
        // Same assignment as setUnderExposureValue.
        this.underExposureValue = underExposureValue
    }

    /**
     * Sets the out of focus detection for this intermediate result.
     *
     * @param[outOfFocusValue]
     * The out of focus detection value.
     */
    fun setOutOfFocusValue(outOfFocusValue: Double) {
        this.outOfFocusValue = outOfFocusValue
    }

    /**
     * Sets the over exposure detection for this intermediate result.
     *
     * @param[overExposureValue]
     * The over exposure detection value.
     */
    fun setOverExposureValue(overExposureValue: Double) {
        this.overExposureValue = overExposureValue
    }

    /**
     * Sets the under exposure detection for this intermediate result.
     *
     * @param[underExposureValue]
     * The under exposure detection value.
     */
    fun setUnderExposureValue(underExposureValue: Double) {
        this.underExposureValue = underExposureValue
    }

}
