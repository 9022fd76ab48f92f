package com.lanvotro.instrument.internal;

import android.graphics.drawable.Drawable;

/**
 * Receives an element's drawable background, to name it (the name comes back through the listener).
 */
public interface BackgroundSink {
    void attach(ViewEventData event, Drawable background, String contentDesc, EventListener<String> nameListener);
}
