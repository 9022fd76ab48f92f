package com.lanvotro.instrument.internal;

/**
 * CSS names used in the captured HTML.
 */
final class Css {
    static final String UNIT = "px";
    static final String WIDTH = "width";
    static final String HEIGHT = "height";
    static final String BOX_WIDTH = "width";
    static final String BOX_HEIGHT = "height";
    static final String LEFT = "left";
    static final String TOP = "top";
    static final String OPACITY = "opacity";
    static final String Z_INDEX = "z-index";
    static final String DISPLAY = "display";
    static final String BACKGROUND_COLOR = "background-color";
    static final String OVERFLOW_VALUE = "hidden";
}
