package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * Event data of a ProgressBar.
 */
final class ProgressNode extends ViewEventData {
    ProgressNode(View view) {
        super(view);
    }
}
