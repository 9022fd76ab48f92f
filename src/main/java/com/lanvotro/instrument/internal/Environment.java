package com.lanvotro.instrument.internal;

/**
 * One of the services {@link ConfigSource} hands out; nothing in this build asks it for more than its type.
 */
public final class Environment {
}
