package com.lanvotro.instrument.internal;

import android.view.View;

final class HiddenViewWrapper extends ElementNode {
    HiddenViewWrapper(final View androidView) {
        super(androidView);
        event = ViewEventData.createFor(androidView);
        event.dirty = true;
        updateGeometry();
        alpha = androidView.getAlpha();
        hidden = androidView.getVisibility() != View.VISIBLE;
        finishSetup(false);
    }
}
