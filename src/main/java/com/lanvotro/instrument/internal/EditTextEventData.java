package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * Event data of an input field: hidden by a rule, or editable (user input).
 */
final class EditTextEventData extends ViewEventData {
    boolean masked;
    boolean editable;

    EditTextEventData(View view) {
        super(view);
    }
}
