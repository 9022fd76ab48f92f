package com.lanvotro.instrument.internal;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view's parent: its hash and the view's index in it.
 */
final class ParentInfo {
    final int parentHash;
    final int index;

    ParentInfo(View view) {
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        parentHash = parent == null ? 0 : parent.hashCode();
        index = parent == null ? -1 : parent.indexOfChild(view);
    }
}
