package com.lanvotro.instrument.internal;

/**
 * Writes a text view's text into the captured HTML: escaped, or as '*' when the view is masked, or its hint.
 */
final class TextRenderer {
    /** A text view's snapshot as the renderer sees it. */
    interface TextSink {
        void writeAttributes(HtmlWriter writer);

        void setHidden(boolean hidden);

        boolean isHidden();

        void setEditable(boolean editable);

        boolean isEditable();

        boolean isLayoutDone();

        void markLayoutDone();

        boolean isExcluded();

        void markExcluded();

        boolean isColorChanged();

        Object getView();

        /** [0]: length of the text, [1]: its lines. */
        short[] getScratch();

        boolean isEditTextField();
    }

    /** Records a new text in the sink: its size and whether it is user input. */
    static void applyText(TextSink sink, String text) {
        short[] scratch = sink.getScratch();
        if (scratch != null) {
            scratch[0] = (short) Math.min(text.length(), Short.MAX_VALUE);
            scratch[1] = (short) (text.isEmpty() ? 0 : text.split("\n", -1).length);
        }
        sink.setEditable(sink.isEditTextField());
        sink.markLayoutDone();
    }

    /** Writes the text (or, when it is empty, the placeholder) as a span and returns what was written for it. */
    static String render(String raw, TextSink sink, HtmlWriter writer, String placeholder) {
        String shown = raw == null ? "" : raw;
        if (sink.isHidden()) {
            shown = shown.replaceAll("[^\\s]", "*");
        } else if (shown.isEmpty() && placeholder != null) {
            shown = placeholder;
        }
        writer.append("<span ");
        sink.writeAttributes(writer);
        writer.append(sink.isColorChanged() ? "class=\"ph\">" : ">").appendText(shown).append("</span>");
        return shown;
    }
}
