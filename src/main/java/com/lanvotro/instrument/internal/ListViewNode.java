package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * Event data of a list or scroll view: the offset of its content, which places its children.
 */
class ListViewNode extends ScrollableEventData {
    int offsetX;
    int offsetY;

    ListViewNode(View view) {
        super(view);
        update(view);
    }

    @Override void update(View view) {
        super.update(view);
        offsetX = -view.getScrollX();
        offsetY = -view.getScrollY();
    }
}
