package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * Event data of a seek bar.
 */
final class SeekNode extends ViewEventData {
    SeekNode(View view) {
        super(view);
    }
}
