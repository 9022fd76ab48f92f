package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * Event data of a window's decor view (an activity, dialog or popup).
 */
final class PickerNode extends WindowEventData {
    PickerNode(View view) {
        super(view);
    }
}
