package com.lanvotro.instrument.internal;

/**
 * The SDK's time: milliseconds since the epoch.
 */
public final class Clock {
    public final long now() {
        return System.currentTimeMillis();
    }
}
