package com.lanvotro.instrument.internal;

import androidx.compose.ui.node.LayoutNode;

public final class ComposeDivWriter extends ComposeElement
{
    ComposeDivWriter(LayoutNode composeNode) {
        super(composeNode);
    }

    @Override
    public final void writeOpenTag(HtmlWriter writer) {
        super.writeOpenTag(writer);
        LayoutNodeHelper.refresh(node);
        writer.append("<div id=\"").append(LayoutNodeHelper.getId(node)).append("\" style=\"");
        if (this.event instanceof ComposeEventData) {
            ComposeEventData styles = (ComposeEventData)this.event;
            writer.addStyleWithUnit(Css.BOX_WIDTH, Strings.roundToInt(styles.width), Css.UNIT);
            writer.addStyleWithUnit(Css.BOX_HEIGHT, Strings.roundToInt(styles.height), Css.UNIT);
        }

        writer.append("\" class=\"s\">");
    }
}
