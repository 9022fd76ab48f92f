package com.lanvotro.instrument.internal;

/**
 * An element of a captured screen: its place in the tree, geometry, look and state, written as an HTML div.
 */
public abstract class ElementBase {
    private static int sequence;

    public int childIndex;
    public int viewHash;
    public int zOrder;
    public int order;
    public String className;
    public String contentDesc;
    public boolean isRoot;
    public boolean container;
    public boolean hidden;
    public boolean clickable;
    public boolean hasDrawableBackground;
    public boolean hasLayers;
    public float alpha = 1f;
    public float rotation;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public int backgroundColor;
    public final StringBuilder backgroundDetails = new StringBuilder();
    public ViewEvent event;
    public int left;
    public int top;
    public int width;
    public int height;

    final void setContainer(boolean container) {
        this.container = container;
    }

    public void init() {
    }

    /** Numbers the elements in the order they are written, from 0 at a root. */
    final void updateOrder() {
        order = isRoot ? (sequence = 0) : ++sequence;
    }

    void updateGeometry() {
    }

    final void finishSetup(boolean clickable) {
        this.clickable = clickable;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public boolean isActive() {
        return !hidden && alpha > 0f;
    }

    public void writeOpenTag(HtmlWriter writer) {
        writer.append("<div id=\"v").append(viewHash).append("\" class=\"").append(className)
                .append(clickable ? " c" : "").append("\" style=\"").append(toStyleString()).append("\">");
    }

    public void writeContent(HtmlWriter writer) {
    }

    /** The background's drawable, as an empty image box of the element's size. */
    public void writeDetails(HtmlWriter writer) {
        writer.append("<i class=\"bg ").append(backgroundDetails).append("\"></i>");
    }

    public String toStyleString() {
        return new HtmlWriter()
                .addStyle(Css.LEFT, left)
                .addStyle(Css.TOP, top)
                .addStyle(Css.WIDTH, width)
                .addStyle(Css.HEIGHT, height)
                .addStyleIf(Css.OPACITY, alpha, alpha < 1f)
                .addStyleIf(Css.BACKGROUND_COLOR, Strings.toColorString(backgroundColor), backgroundColor != 0)
                .addStyleIf(Css.Z_INDEX, String.valueOf(zOrder), zOrder != 0)
                .addStyleIf("transform", "rotate(" + rotation + "deg)", rotation != 0f)
                .addStyleIf(Css.DISPLAY, "none", hidden)
                .toString();
    }
}
