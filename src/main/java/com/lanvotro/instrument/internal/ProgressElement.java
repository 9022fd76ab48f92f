package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * A ProgressBar.
 */
final class ProgressElement extends ElementNode {
    ProgressElement(View view) {
        super(view);
    }
}
