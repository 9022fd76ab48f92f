package com.lanvotro.instrument.internal;

/**
 * One of the services {@link ConfigSource} hands out; nothing in this build asks it for more than its type.
 */
public final class CrashReporter {
    private final ConfigSource source;

    CrashReporter(ConfigSource source) {
        this.source = source;
    }
}
