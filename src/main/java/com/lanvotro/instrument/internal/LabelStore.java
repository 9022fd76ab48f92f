package com.lanvotro.instrument.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Labels of labelled containers, by view hash.
 */
final class LabelStore {
    private static final Map<Integer, String> LABELS = new ConcurrentHashMap<>();

    static void put(int viewHash, String label) {
        if (label != null) {
            LABELS.put(viewHash, label);
        }
    }

    static String getLabel(int viewHash) {
        return LABELS.get(viewHash);
    }
}
