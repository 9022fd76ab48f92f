package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * Event data of a labelled input container (a TextInputLayout): its label is its hint.
 */
final class LabelNode extends ViewEventData {
    LabelNode(View view) {
        super(view);
    }

    static String textOf(View container) {
        try {
            Object hint = container.getClass().getMethod("getHint").invoke(container);
            return hint == null ? "" : hint.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
