package com.zenratro.detect.obj

import com.zenratro.detect.Request
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.detect.spatial.SpatialDetectionResult
import com.zenratro.detect.spatial.SpatialObjectDetector

/**
 * T appears only as the return type of request, so an ObjectDetector<SpatialDetectionResult> can
 * stand where an ObjectDetector<Any> is expected.
 */
interface ObjectDetector<out T> {

    /**
     * The wrap overload is chosen by the declared type of the argument. The result keeps no state
     * of its own beyond the intelligent flag.
     */
    companion object {

        /**
         * Encapsulates and adapts a [SpatialObjectDetector] to provide a uniform interface consistent with [ObjectDetector].
         *
         * @param spatialObjectDetector The [SpatialObjectDetector] to wrap.
         * @param intelligent Whether this detector is intelligent.
         * @return A [ObjectDetector] delegating all calls to [spatialObjectDetector].
         */
        fun wrap(
            spatialObjectDetector: SpatialObjectDetector,
            intelligent: Boolean = false
        ) =
            object : ObjectDetector<SpatialDetectionResult> {
                // The wrapped detector's Boolean is forwarded unchanged. Repeated initialize or
                // finish calls are not guarded here; SafeObjectDetector adds that check.
                override fun initialize() =
                    spatialObjectDetector.initialize()

                override fun finish() =
                    spatialObjectDetector.finish()

                // This value is fixed when wrap is called and defaults to false. It is not read
                // from the wrapped detector.
                override fun isIntelligent() =
                    intelligent

                // The request is passed through untouched, and the result is typed as
                // SpatialDetectionResult.
                override fun request(request: Request) =
                    spatialObjectDetector.request(request)
            }

        /**
         * Encapsulates and adapts a [SequenceObjectDetector] to provide a uniform interface consistent with [ObjectDetector].
         *
         * @param sequentialObjectDetector The [SequenceObjectDetector] to wrap.
         * @param intelligent Whether this detector is intelligent.
         * @return A [ObjectDetector] delegating all calls to [sequentialObjectDetector].
         */
        fun wrap(
            sequentialObjectDetector: SequenceObjectDetector,
            intelligent: Boolean = false
        ) =
            object : ObjectDetector<SequentialDetectionResult> {
                override fun initialize() =
                    sequentialObjectDetector.initialize()

                override fun finish() =
                    sequentialObjectDetector.finish()

                // This value is fixed when wrap is called and defaults to false, as in the spatial
                // wrapper.
                override fun isIntelligent() =
                    intelligent

                override fun request(request: Request) =
                    sequentialObjectDetector.request(request)
            }
    }

    /**
     * Initializes and prepares the object detector for its use.
     */
    fun initialize(): Boolean

    /**
     * Terminates and unprepares the object detector for its use.
     */
    fun finish(): Boolean

    /**
     * Indicates whether the inner objectDetector is considered an "intelligent" object detector or not.
     *
     * Each object detector implementation is able to override this to suit its implementation.
     *
     * @return Whether the current inner objectDetector is "intelligent" or not.
     */
    fun isIntelligent(): Boolean

    /**
     * Request the object detector to operate over the [request] data.
     *
     * The operation depends on the object detector nature.
     *
     * @param request The request to operate with.
     *
     * @return A [T] implementation containing the computed response.
     */
    fun request(request: Request): @UnsafeVariance T
}
