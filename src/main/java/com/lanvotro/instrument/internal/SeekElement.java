package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * A seek bar or slider.
 */
final class SeekElement extends ElementNode {
    SeekElement(View view) {
        super(view);
    }
}
