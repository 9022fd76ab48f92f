package com.lanvotro.instrument.internal;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list or scroll view; the items of lists count as clickable.
 */
final class ListNode extends ElementNode {
    ListNode(View view) {
        super(view);
    }

    static boolean isList(View view) {
        return view instanceof AbsListView || view instanceof ScrollView;
    }

    static boolean isListChild(View parent) {
        return parent instanceof AbsListView || parent instanceof RecyclerView;
    }
}
