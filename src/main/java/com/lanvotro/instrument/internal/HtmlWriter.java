package com.lanvotro.instrument.internal;

/**
 * Builds the HTML of a captured screen: tags, attributes and inline styles.
 */
public final class HtmlWriter {
    private final StringBuilder html = new StringBuilder();

    public final HtmlWriter append(Object value) {
        html.append(value);
        return this;
    }

    /** A text node, escaped. */
    public final HtmlWriter appendText(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '<') html.append("&lt;");
            else if (c == '>') html.append("&gt;");
            else if (c == '&') html.append("&amp;");
            else if (c == '"') html.append("&quot;");
            else html.append(c);
        }
        return this;
    }

    public final HtmlWriter appendAttribute(String name, Object value) {
        html.append(name).append(':').append(value).append(';');
        return this;
    }

    /** A style property; numbers are pixels. */
    public final HtmlWriter addStyle(String name, Object value) {
        return value instanceof Number ? addStyleWithUnit(name, ((Number) value).intValue(), Css.UNIT)
                : appendAttribute(name, value);
    }

    public final HtmlWriter addStyleWithUnit(String name, int value, String unit) {
        return appendAttribute(name, value + unit);
    }

    public final HtmlWriter addStyleIf(String name, Object value, boolean condition) {
        return condition ? addStyle(name, value) : this;
    }

    @Override public final String toString() {
        return html.toString();
    }
}
