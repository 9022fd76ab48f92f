package com.lanvotro.instrument.internal;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the batches of a session.
 */
public final class RequestTracker {
    private final AtomicInteger sequence = new AtomicInteger();

    RequestTracker(Context context) {
    }

    final void reset() {
        sequence.set(0);
    }

    final int next() {
        return sequence.incrementAndGet();
    }
}
