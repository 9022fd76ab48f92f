package com.zenratro.thread;

import com.zenratro.log.Log;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Thread with a LinkedBlockingDeque<> to store un-processed items with a fixed capacity and
 * capable of de-queue old items if no-space remains to enqueue the next. As the underline data
 * structure is thread-safe, for update and read/delete the queue we use a synchronized block.
 *
 * @param <E> the type of elements held in this queue
 */
public class QueuedThread<E> {

    //region private static fields

    /**
     * Class TAG information
     */
    private static final String TAG = "QueuedThread";

    /**
     * Timeout to wait while stopping this thread
     */
    private static final long QUEUE_TIMEOUT = 500L;

    //endregion

    //region private fields

    /**
     * Continuation condition for the running thread.
     */
    private final AtomicBoolean keepRunning = new AtomicBoolean();

    /**
     * Thread will hold the process thread, this field is necessary to control the thread.
     */
    private volatile Thread thread;

    /**
     * Thread-safe queue that store the items to be processed.
     */
    private final LinkedBlockingDeque<E> queue;

    /**
     * Thread name, generated through constructor and used specifically for visual reference.
     */
    private final String threadName;

    /**
     * This field tracks the Runnable for this thread.
     */
    private QueuedThreadRunnable<E> runnable;

    //endregion

    //region public constructors

    /**
     * Creates a queued thread.
     *
     * @param runnable Specific action to be processed on this thread.
     * @param capacity Queue capacity.
     * @param name     Thread default name.
     */
    public QueuedThread(final QueuedThreadRunnable<E> runnable, int capacity, String name) {
        this.runnable = runnable;
        this.threadName = name;
        // Capacity is fixed for the life of the queue. LinkedBlockingDeque rejects a capacity
        // below 1 with IllegalArgumentException.
        this.queue = new LinkedBlockingDeque<>(capacity);
    }

    //endregion

    //region public methods

    /**
     * Returns whether the thread is running.
     *
     * @return true if the thread is running.
     */
    public boolean isRunning() {
        return keepRunning.get();
    }

    /**
     * Removes the oldest element if the queue is full.
     *
     * @return the removed element, or null if the queue was not full.
     */
    public synchronized E makeRoom() {
        // Generate room at queue
        E item = null;
        // Call before push when the queue may be full: dropping the oldest item is what lets the
        // next push succeed. With several producers, another push can take the freed slot before
        // this caller's push.
        if (queue.remainingCapacity() == 0) {
            item = queue.removeFirst();
        }
        return item;
    }

    /**
     * Enqueue the new element as the latest element to be processed.
     *
     * @param element to be enqueue.
     * @return true if the element was added, false if the queue is full.
     */
    public synchronized boolean push(E element) {
        // Never blocks. It returns false when full instead of waiting, and it throws
        // NullPointerException for a null element.
        return queue.offerLast(element);
    }

    /**
     * Empty the deque entirely.
     */
    public synchronized void clear() {
        queue.clear();
    }

    /**
     * Returns the actual number of elements in the queue.
     *
     * @return the actual number of elements in the queue.
     */
    public synchronized int getNumberOfElementsInQueue() {
        return queue.size();
    }

    /**
     * Start new thread for this process.
     */
    public synchronized void start() {
        // We may start only one time
        if (keepRunning.get()) {
            // This guards only against a second start while running. After stop clears
            // keepRunning, start creates a fresh worker thread.
            throw new IllegalStateException("This queued thread is already running.");
        }

        // Start the thread
        keepRunning.set(true);
        thread = new Thread() {
            /**
             * Thread running method.
             */
            @Override
            public void run() {
                // The loop ends when keepRunning is cleared or when this worker is no longer the
                // current thread. A worker left over after stop and a new start therefore exits on
                // its next check.
                E current;

                // Run it
                while (keepRunning.get() && thread == this) {
                    try {
                        // Blocks until an item arrives. The interrupt from stop breaks this wait.
                        current = queue.take();
                        runnable.run(current);
                    } catch (InterruptedException ex) {
                        // Interrupted while waiting; the loop re-checks keepRunning
                    } catch (RuntimeException ex) {
                        // A failing item is logged and skipped, and the worker carries on. Errors
                        // are not caught and end the thread.
                        Log.e(TAG, ex);
                    }
                }
            }
        };
        // The suffix is the id of the thread calling start, not of the new worker. For example,
        // name "frames" started from thread 2 gives "frames-2".
        thread.setName(String.format(Locale.ROOT, "%s-%d", threadName, Thread.currentThread().getId()));
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Stops the thread at the current processing item.
     */
    public synchronized void stop() {
        // We may stop only one time and while it's running
        if (!keepRunning.get()) {
            return;
        }

        // Clear queue
        queue.clear();

        // Interrupt thread
        if (thread != null) {
            // The flag is cleared before the interrupt, so the woken worker sees false and leaves
            // the loop instead of waiting in take again.
            keepRunning.set(false);
            thread.interrupt();

            // Wait for the thread to make sure it stops
            try {
                // Waits at most 500 ms while still holding this object's lock, so push, makeRoom
                // and clear block meanwhile. A worker still inside runnable.run can outlive this
                // call, and thread is nulled either way.
                thread.join(QUEUE_TIMEOUT);
            } catch (InterruptedException e) {
                Log.e(TAG, e);
            }

            // Clear thread
            thread = null;
        }
    }

    //endregion

}
