package com.lanvotro.instrument.internal;

import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Texts whose style is followed, and the last text colour seen for each.
 */
public final class DeviceStore {
    private final ConfigSource source;
    private final Map<String, Integer> styles = new ConcurrentHashMap<>();

    DeviceStore(ConfigSource source) {
        this.source = source;
    }

    final Object lookup(String text) {
        return styles.get(text);
    }

    final void recordStyle(TextView view, TextViewNode node) {
        styles.put(Strings.textOf(view), view.getCurrentTextColor());
    }
}
