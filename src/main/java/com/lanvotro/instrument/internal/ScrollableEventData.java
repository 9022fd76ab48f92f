package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * Event data of a view that scrolls its content: its vertical scroll, and whether the {@link ScrollTracker}
 * follows it.
 */
class ScrollableEventData extends ViewEventData {
    int scrollY;
    boolean scrollTracked;

    ScrollableEventData(View view) {
        super(view);
        scrollY = view.getScrollY();
    }

    void update(View view) {
        scrollY = view.getScrollY();
    }
}
