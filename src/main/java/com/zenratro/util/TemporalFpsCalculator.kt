package com.zenratro.util

private const val MILLISECONDS_IN_SECOND = 1000.0

/**
 * [FpsCalculator] default implementation
 *
 * Uses a ring buffer of timestamps in milliseconds
 *
 * @property timeoutInterval the calculator restarts if the time between the last two ticks is greater or equal than this interval
 */
internal class TemporalFpsCalculator(
        bufferSize: Int,
        private val timeoutInterval: Long,
        private val timeProvider: TimeProvider
) : FpsCalculator {

    private val buffer: RingBuffer<Long>
    override var fps: Double = 0.0
        private set

    override fun restart() {
        val now = timeProvider.getTimeInMillis()
        // Every slot holds the same time, so earlier gaps cannot leak into later results.
        buffer.reset { now }
        fps = 0.0
    }

    override fun tick(): Long {
        val now = timeProvider.getTimeInMillis()
        buffer.put(now)

        val lastIndex = buffer.endIndex()
        // After put, end points at the oldest stamp, so deltaT spans size-1 intervals. With stamps
        // 0,100,200,300,400 ms, fps = 1000*4/400 = 10.
        val deltaT = buffer[lastIndex - 1] - buffer[lastIndex]
        val timeFromLastTick = buffer[lastIndex - 1] - buffer[lastIndex - 2]
        // A gap of timeoutInterval or more discards history, so a pause is never averaged into the
        // rate.
        if (timeFromLastTick < timeoutInterval) {
            fps = MILLISECONDS_IN_SECOND * (buffer.size() - 1) / deltaT
        } else {
            restart()
        }

        return now
    }

    init {
        val now = timeProvider.getTimeInMillis()
        buffer = RingBuffer.createLongRingBuffer(bufferSize) { now }
    }
}
