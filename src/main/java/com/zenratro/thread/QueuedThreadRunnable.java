package com.zenratro.thread;

/**
 * Runnable for an underline data queue that any thread that need to implement should have.
 *
 * @param <E> data type.
 */
public interface QueuedThreadRunnable<E> {

    /**
     * Runs a custom process for every element in the queue.
     *
     * @param item data type item to be processed.
     */
    void run(E item);

}
