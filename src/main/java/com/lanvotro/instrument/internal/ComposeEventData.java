package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

/**
 * Event data of a Compose layout node: its size.
 */
final class ComposeEventData extends ReferencedEventData {
    ComposeEventData(LayoutNode node) {
        super(node);
        width = node.getWidth();
        height = node.getHeight();
    }
}
