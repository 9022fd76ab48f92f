package com.zenratro.detect.obj

import com.zenratro.detect.FinishDetectorException
import com.zenratro.detect.InitializeDetectorException
import com.zenratro.detect.Request
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Decorates the [detector] so that it throws errors when initializing an already initialized detector and throws errors
 * when finishing a non-initialized objectDetector.
 *
 * @property detector The detector to decorate by this class.
 */
class SafeObjectDetector<out T>(val detector: ObjectDetector<T>) : ObjectDetector<T> {

    /**
     * The wrapped result is typed as the plain interface, so callers cannot reach initialized or
     * lock.
     */
    companion object {

        /**
         * Wraps the [ObjectDetector] indicated into [unsafeObjectDetector] with a [SafeObjectDetector] implementation.
         *
         * @param unsafeObjectDetector The regular [ObjectDetector] to wrap with a [SafeObjectDetector] implementation.
         */
        fun <T> wrap(unsafeObjectDetector: ObjectDetector<T>): ObjectDetector<T> = SafeObjectDetector(unsafeObjectDetector)
    }

    val initialized = AtomicBoolean(false)

    /**
     * All four calls hold this lock, so a request never overlaps a finish. A slow delegate call
     * blocks every other caller.
     */
    val lock = Any()

    /**
     * @see ObjectDetector.isIntelligent
     */
    override fun isIntelligent() = synchronized(lock) { detector.isIntelligent() }

    /**
     * @throws FinishDetectorException If [ObjectDetector.finish] is called without initializing this [SafeObjectDetector].
     * @see ObjectDetector.finish
     *
     */
    override fun finish() = synchronized(lock) {
        // The flag is cleared before the delegate finishes, so initialize may be called again
        // afterwards even if detector.finish fails.
        if (!initialized.compareAndSet(true, false)) {
            throw FinishDetectorException("This detector has not been initialized yet.")
        }

        detector.finish()
    }

    /**
     * @throws InitializeDetectorException If this objectDetector is initialized twice, which is not allowed.
     * @see ObjectDetector.initialize
     */
    override fun initialize() = synchronized(lock) {
        // The flag is set before the delegate runs. If detector.initialize returns false or
        // throws, the flag stays true: a second initialize throws, and finish must be called
        // first.
        if (!initialized.compareAndSet(false, true)) {
            throw InitializeDetectorException("This detector has already been initialized.")
        }

        detector.initialize()
    }

    /**
     * Responds to a [request] with the proposed [ObjectDetector]. Checks if the detector is initialized to provide a response.
     *
     * @throws IllegalStateException If you try to respond to a request before this [ObjectDetector] is initialized.
     * @see ObjectDetector.request
     */
    override fun request(request: Request) = synchronized(lock) {
        // This throws IllegalStateException, not the detector exceptions used by initialize and
        // finish.
        check(initialized.get()) { "This detector has not been initialized yet." }

        detector.request(request)
    }
}
