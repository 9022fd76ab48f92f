package com.zenratro.util

class RingBuffer<T> private constructor(val buffer: Array<T>) {

    companion object {

        /**
         * RingBuffer of Longs
         *
         * @param capacity capacity of the buffer
         * @param init initializer function
         */
        @JvmStatic
        fun createLongRingBuffer(capacity: Int, init: (index: Int) -> Long): RingBuffer<Long> =
                RingBuffer(Array(capacity) { init(it) })

        /**
         * RingBuffer of nullable Integers
         *
         * @param capacity capacity of the buffer
         * @param init initializer function
         */
        @JvmStatic
        fun createIntRingBuffer(capacity: Int, init: (index: Int) -> Int?): RingBuffer<Int?> =
                RingBuffer(Array(capacity) { init(it) })
    }

    private var start = 0
    private var end = 0

    /**
     * Read and write cursors advance independently and wrap. A put into a full buffer overwrites
     * the oldest slot.
     */
    fun get(): T {
        val obj = buffer[start++]
        start %= size()
        return obj
    }

    /**
     * Kotlin's % keeps the sign of the dividend, so negative indices are shifted back into range.
     * With size 5, -1 maps to 4 and 7 maps to 2.
     */
    operator fun get(index: Int): T {
        var ind = index % size()
        if (ind < 0) {
            ind += size()
        }
        return buffer[ind]
    }

    fun put(item: T) {
        buffer[end++] = item
        end %= size()
    }

    /**
     * Refills every slot and rewinds both cursors to 0.
     */
    fun reset(init: (index: Int) -> T) {
        var index = 0
        buffer.forEach {
            buffer[index] = init(index)
            index++
        }
        start = 0
        end = 0
    }

    fun size(): Int = buffer.size

    fun endIndex() = end

    fun startIndex() = start
}
