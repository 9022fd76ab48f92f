package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * Event data of an ImageView.
 */
final class ImageViewNode extends ViewEventData {
    ImageViewNode(View view) {
        super(view);
    }
}
