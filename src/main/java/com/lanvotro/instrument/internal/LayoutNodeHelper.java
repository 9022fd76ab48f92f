package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

/**
 * Compose layout node helpers.
 */
final class LayoutNodeHelper {

    /** Nothing is cached for a node: its id and size are read when written. */
    static void refresh(LayoutNode node) {
    }

    static int getId(LayoutNode node) {
        return node.getSemanticsId();
    }
}
