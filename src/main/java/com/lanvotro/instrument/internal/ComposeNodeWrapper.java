package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

final class ComposeNodeWrapper extends ComposeElement
{
    ComposeNodeWrapper(LayoutNode composeNode) {
        super(composeNode);
    }
}
