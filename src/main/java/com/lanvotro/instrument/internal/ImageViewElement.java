package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * An ImageView.
 */
final class ImageViewElement extends ElementNode {
    ImageViewElement(View view) {
        super(view);
    }
}
