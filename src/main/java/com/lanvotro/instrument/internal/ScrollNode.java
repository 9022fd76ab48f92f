package com.lanvotro.instrument.internal;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Event data of a recycling list: which of its items are visible, out of how many.
 */
final class ScrollNode extends ListViewNode {
    int firstVisibleItem;
    int lastVisibleItem;
    int itemCount;

    ScrollNode(View view) {
        super(view);
    }

    @Override void update(View view) {
        super.update(view);
        RecyclerView list = (RecyclerView) view;
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        itemCount = adapter == null ? 0 : adapter.getItemCount();
        if (list.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
            firstVisibleItem = Math.max(0, layout.findFirstVisibleItemPosition());
            lastVisibleItem = Math.max(0, layout.findLastVisibleItemPosition());
        }
    }
}
