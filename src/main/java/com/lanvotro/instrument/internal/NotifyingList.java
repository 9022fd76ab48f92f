/*
 * ArrayList that tells an optional listener about single adds and removals after the list has
 * changed; other mutators such as addAll, clear or set do not notify.
 */
package com.lanvotro.instrument.internal;

import java.util.ArrayList;

final class NotifyingList<T> extends ArrayList<T> {
    interface ChangeListener<T> {
        void onAdded(T item);
        void onRemoved();
    }

    private ChangeListener<T> listener;

    NotifyingList(ChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public final boolean add(T t) {
        boolean result = super.add(t);

        ChangeListener<T> listener = this.listener;
        if (listener != null) {
            listener.onAdded(t);
        }

        return result;
    }

    @Override
    public final T remove(int index) {
        T t = super.remove(index);

        ChangeListener<T> listener = this.listener;
        // Removing a null element changes the list without notifying.
        if (listener != null && t != null) {
            listener.onRemoved();
        }

        return t;
    }

    @Override
    public final boolean remove(Object o) {
        boolean result = super.remove(o);

        // Fires only when an element was actually removed; listener exceptions are swallowed here,
        // unlike in add and remove(int).
        try {
            ChangeListener<T> listener = this.listener;
            if (listener != null && result) {
                listener.onRemoved();
            }
        } catch (Throwable ignored) {
        }

        return result;
    }
}
