package com.zenratro.detect.spatial.face

import android.content.Context
import com.zenratro.detect.spatial.SpatialObjectDetector

/**
 * Base interface for a factory of face [SpatialObjectDetector]s.
 */
interface SpatialFaceDetectorFactory {

    /**
     * Creates the [SpatialObjectDetector] to be used for cascade detection.
     *
     * @param context Context of the application.
     * @return [SpatialObjectDetector] initialized.
     */
    fun createSpatialFaceDetector(context: Context): SpatialObjectDetector
}
