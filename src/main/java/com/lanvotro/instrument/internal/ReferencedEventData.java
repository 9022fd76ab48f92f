package com.lanvotro.instrument.internal;

import java.lang.ref.WeakReference;

/**
 * Event data of something that is no Android view (a Compose node): a weak reference to it.
 */
class ReferencedEventData extends ViewEvent {
    WeakReference<Object> targetRef = new WeakReference<>(null);

    ReferencedEventData(Object target) {
        bindView(target);
    }

    @Override void bindView(Object target) {
        targetRef = new WeakReference<>(target);
    }

    @Override public String getText() {
        return "";
    }
}
