package com.lanvotro.instrument.internal;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hashes of the text views seen with a password transformation: they stay masked.
 */
public final class Cache {
    private final Set<Integer> hashes = ConcurrentHashMap.newKeySet();

    final boolean contains(int hash) {
        return hashes.contains(hash);
    }

    final void add(int hash) {
        hashes.add(hash);
    }
}
