package com.zenratro.detect.sequence

import com.zenratro.detect.Request

/**
 * The root interface for all object sequences that extract received info.
 *
 * An [SequenceObjectDetector] receives a [Request] and returns an object context depending
 * on the [Request] to analyze and extract information about an object. This [Request] could
 * be any type of information like an a frame, a snapshot of the media browser, etc. to return
 * a [SequentialDetectionResult] object
 */
interface SequenceObjectDetector {
    /**
     * SafeSequenceObjectDetector calls these in order: initialize, any number of requests, then
     * finish, and treats true as success.
     */
    fun initialize(): Boolean
    fun request(request: Request): SequentialDetectionResult
    fun finish(): Boolean
}
