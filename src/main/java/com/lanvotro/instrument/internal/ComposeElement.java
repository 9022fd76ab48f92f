package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

/**
 * An element for a Compose layout node.
 */
public class ComposeElement extends ElementBase {
    protected final LayoutNode node;

    ComposeElement(LayoutNode node) {
        this.node = node;
        this.className = "LayoutNode";
    }

    /** A compose node's div is written by {@link ComposeDivWriter}. */
    @Override public void writeOpenTag(HtmlWriter writer) {
    }
}
