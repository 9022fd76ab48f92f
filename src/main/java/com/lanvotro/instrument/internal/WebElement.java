package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * A WebView.
 */
final class WebElement extends ElementNode {
    WebElement(View view) {
        super(view);
    }
}
