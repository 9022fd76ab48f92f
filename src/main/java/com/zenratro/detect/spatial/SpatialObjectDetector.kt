package com.zenratro.detect.spatial

import com.zenratro.detect.Request

/**
 * The interface that analysers belonging to the object detection library must implement.
 */
interface SpatialObjectDetector {

    /**
     * Both lifecycle calls report their outcome as a Boolean.
     */
    fun initialize(): Boolean
    fun finish(): Boolean
    fun request(request: Request): SpatialDetectionResult
}
