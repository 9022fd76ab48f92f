package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * A labelled input container: clickable.
 */
final class ClickableElement extends ElementNode {
    ClickableElement(View view) {
        super(view);
    }
}
