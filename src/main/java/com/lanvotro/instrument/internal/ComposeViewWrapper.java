package com.lanvotro.instrument.internal;

import android.view.View;

import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.Owner;

public final class ComposeViewWrapper extends ElementNode
{
    public ComposeViewWrapper(View androidView) {
        super(androidView);
    }

    public static LayoutNode composeRootOf(View view) {
        try {
            return ViewTypes.isComposeView(view) ? ((Owner)view).getRoot() : null;
        } catch (Throwable throwable) {
            return null;
        }
    }
}
