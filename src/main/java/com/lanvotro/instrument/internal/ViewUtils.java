package com.lanvotro.instrument.internal;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The element of a TextView: writes its text, masked when the password rule, a mask rule or the masking switches
 * say so.
 */
final class ViewUtils extends ElementNode {
    String[] drawableNames;
    String label;
    String placeholderText;

    ViewUtils(View view) {
        super(view);
    }

    @Override public void writeContent(HtmlWriter writer) {
        super.writeContent(writer);
        TextView view = (TextView) viewRef.get();
        if (view == null || !(event instanceof TextViewNode)) return;
        TextViewNode text = (TextViewNode) event;
        if (!text.isHidden() && ConfigSource.getInstance().getMaskRules().shouldMask(Strings.idName(view), text)) {
            text.setHidden(true);
        }
        text.renderWith(Strings.textOf(view), writer);
    }

    /** Text that default masking leaves in clear: what is not user input. */
    static boolean isExcludedFromMasking(View view) {
        return !(view instanceof EditText);
    }

    static final class TextSpanChecker {
        /** A link span marks text the user can act on. */
        static boolean isSpanMarker(Object span) {
            return span instanceof ClickableSpan;
        }
    }
}
