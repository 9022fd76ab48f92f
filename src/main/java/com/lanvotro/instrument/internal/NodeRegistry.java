package com.lanvotro.instrument.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The event data of the views of the screen being captured, by view hash, and those followed for alpha or
 * translation changes.
 */
final class NodeRegistry {
    static boolean alphaTracking;
    static boolean transformTracking;
    private static final Map<Integer, ViewEventData> NODES = new ConcurrentHashMap<>();
    private static final List<ViewEventData> TRACKED = new ArrayList<>();

    static Map<Integer, ViewEventData> getNodes() {
        return NODES;
    }

    static synchronized void track(ViewEventData event) {
        TRACKED.add(event);
    }
}
