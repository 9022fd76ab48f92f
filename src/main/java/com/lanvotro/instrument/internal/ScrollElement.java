package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * A NestedScrollView.
 */
final class ScrollElement extends ElementNode {
    ScrollElement(View view) {
        super(view);
    }
}
