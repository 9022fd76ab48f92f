package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * Event data of a window's root view.
 */
class WindowEventData extends ViewEventData {
    boolean scrollable;

    WindowEventData(View view) {
        super(view);
    }
}
