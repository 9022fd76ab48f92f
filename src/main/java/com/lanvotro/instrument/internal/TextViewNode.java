/*
 * Tracked state of a TextView: content hash, text colour, hint and label state, password masking
 * and compound drawables. The constructor picks a masking rule, trying a text match first, then
 * the class name, then the event type, and copies its state. bindView, which the ViewEventData
 * constructor calls and which runs again on rebinding, refreshes colour and text hash, flags
 * password fields and reapplies text through TextRenderer only when the hash changed. checkChanged
 * and hasDrawableChanged compare the current compound drawables with what updateDrawables last
 * recorded.
 */
package com.lanvotro.instrument.internal;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Tracked snapshot of a {@link TextView}. Implements {@link TextRenderer.TextSink}
 * so {@link TextRenderer} can render styled spans into it; also caches the
 * hash, label and masks found while classifying the view.
 */
public final class TextViewNode extends ViewEventData implements TextRenderer.TextSink {

    /**
     * Hash of the text last seen by updateTextHash; a different hash is what triggers a text
     * reapply in bindView.
     */
    public int textHash = 0;
    public String label;
    public String placeholderText;
    public boolean colorChanged;
    public boolean hasLabel;
    /**
     * Sized on first use to the compound drawable count and never reallocated afterwards.
     */
    public String[] drawableNames;
    public boolean hasCompoundDrawable;
    private int drawableHash;
    boolean masked;
    private int paddingOffset;
    private int textColor;
    boolean editable;
    private boolean tracked;
    boolean passwordField;

    private boolean excluded;
    private boolean isEditTextField;
    short[] scratch = new short[2];

    TextViewNode(View view) {
        super(view);
        try {
            TextView tv = (TextView) viewRef.get();
            if (tv != null) {
                isEditTextField = tv instanceof EditText;
                final String text = Strings.textOf(tv);
                ViewMaskRules.Rule r = null;
                if (!Strings.isBlank(text)) {
                    // Style recording in updateTextHash only happens when the style cache already
                    // knows this text.
                    tracked = styleCache.lookup(text) != null;
                    r = maskRules.findRuleForView(tv, text);
                }
                if (r == null && ViewMaskRules.enabledClassRules) { // check class level
                    r = maskRules.findRuleByName(this, tv.getClass().getSimpleName());
                }
                if (r == null && ViewMaskRules.enabledTypeRules) { // check event type level
                    r = maskRules.findRuleForEvent(this);
                }
                copyStateFrom(r);
            }
        } catch (Exception e) {
        }
        updateDrawables();
    }

    public final String renderWith(String raw, HtmlWriter writer) {
        return TextRenderer.render(raw, this, writer, null);
    }

    @Override public final void writeAttributes(HtmlWriter w) {
        if (paddingOffset > 0) {
            w.append("style=\"")
                    .appendAttribute(Flags.STYLE, Strings.roundToInt(paddingOffset) + "px")
                    .append("\" ");
        }
    }

    /**
     * The ViewEventData constructor calls this after it has set styleCache, maskRules and
     * passwordViews, so those fields are usable here even on the first call.
     */
    @Override void bindView(Object v) {
        super.bindView(v);
        if (v instanceof TextView) {
            TextView self = (TextView) v;
            View p = findContainer();
            if (p != null) {
                hasLabel = !Strings.isBlank(LabelNode.textOf(p));
                if (ViewTypes.isPaddedText(self)) {
                    // Extra left space taken by a compound drawable; for example, compound padding
                    // 48 with plain padding 16 gives 32, emitted as 32px by writeAttributes.
                    paddingOffset = self.getCompoundPaddingLeft() - self.getPaddingLeft();
                }
            }
            colorChanged = shouldShowHint(self);
            textColor = self.getCurrentTextColor();
            final boolean changed = updateTextHash(self);
            // Once a view is known to be a password field the check is skipped. Membership in
            // passwordViews is keyed by the view's hash, so the flag outlives a later change of
            // transformation method.
            if (!passwordField) {
                boolean isFlagged = passwordViews.contains(self.hashCode());
                if (!isFlagged && self.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    // remember that this TextView instance has a password transformation
                    passwordViews.add(self.hashCode());
                    isFlagged = true;
                }
                passwordField = isFlagged;
                if (passwordField && maskRules.shouldMaskPasswords(self)) {
                    masked = true;
                }
            }
            // Text is reapplied only when its hash moved, so an unchanged text is not rendered
            // again on each bind.
            if (changed) {
                TextRenderer.applyText(this, self.getText() != null ? self.getText().toString() : "");
            }
        }
    }

    public void setText(String s) {
        TextRenderer.applyText(this, s);
    }

    @Override public final void setHidden(boolean b) {
        masked = b;
    }

    @Override public final boolean isHidden() {
        return masked;
    }

    /**
     * Checks whether the compound drawables changed since the last check.
     *
     * @param fullRecord also treat a compound button with a drawable and no label as changed
     */
    public boolean checkChanged(View v, boolean fullRecord) {
        boolean hadDrawable = hasCompoundDrawable;
        boolean changed = hasDrawableChanged();
        updateDrawables();
        if (!changed) {
            changed = hadDrawable != hasCompoundDrawable;
        }
        if (!changed && fullRecord && v instanceof TextView) {
            TextView self = (TextView) v;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (self instanceof CompoundButton && ((CompoundButton) self).getButtonDrawable() != null) {
                    if (Strings.isBlank(label)) {
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Stores the hash of the first non-null compound drawable and returns at once. Only when none
     * exists does it look for a button, check-mark or switch thumb drawable, and those leave
     * drawableHash unchanged.
     */
    private void updateDrawables() {
        View view = viewRef.get();
        if (!(view instanceof TextView)) return;

        TextView self = (TextView) view;
        Drawable[] drawables = self.getCompoundDrawables();
        if (drawableNames == null) {
            drawableNames = new String[drawables.length];
        }
        // only checks whether a drawable is present, not its content
        hasCompoundDrawable = false;
        for (Drawable d : drawables) {
            if (d != null) {
                hasCompoundDrawable = true;
                this.drawableHash = d.hashCode();
                return;
            }
        }
        // compound drawable null, check other drawable in textview
        if (!hasCompoundDrawable) {
            hasCompoundDrawable = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && self instanceof CompoundButton
                    && ((CompoundButton) self).getButtonDrawable() != null)
                    || (self instanceof CheckedTextView && ((CheckedTextView) self).getCheckMarkDrawable() != null)
                    || hasThumbDrawable(self));
        }
    }

    /**
     * Only views that have been laid out with a positive size are checked; otherwise the result is
     * false.
     */
    private static boolean hasThumbDrawable(final TextView view) {
        Drawable thumb = null;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            if (ViewTypes.isSwitchCompat(view)) {
                thumb = ((SwitchCompat)view).getThumbDrawable();
            } else if (view instanceof Switch) {
                thumb = ((Switch) view).getThumbDrawable();
            }
        }
        return thumb != null;
    }

    /**
     * Returns whether the text hash differs from the stored one and stores the new hash either
     * way, so a second call with the same text returns false.
     */
    public boolean updateTextHash(TextView view) {
        int hash = Strings.hashOf(view.getText());
        boolean changed = hash != textHash;
        textHash = hash;
        if (tracked) {
            styleCache.recordStyle(view, this);
        }
        return changed;
    }

    /**
     * Returns whether a Spanned text contains a span marker.
     */
    public boolean hasSpanMarkers(CharSequence text) {
        // Short texts of length 0 or 1, editable, masked and EditText views are never scanned for
        // span markers.
        if (text instanceof Spanned
                && text.length() > 1
                && !editable
                && !masked
                && !(viewRef.get() instanceof EditText)) {
            for (Object span : ((Spanned) text).getSpans(0, text.length(), Object.class)) {
                if (ViewUtils.TextSpanChecker.isSpanMarker(span)) return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Adds a text colour change to the base visibility, alpha and translation checks.
     */
    @Override public boolean isViewChanged(View v) {
        return super.isViewChanged(v) ||
                (v instanceof TextView && textColor != ((TextView) v).getCurrentTextColor());
    }

    @Override public final void setEditable(boolean b) {
        editable = b;
    }

    @Override public final boolean isEditable() {
        return editable;
    }

    public boolean textColorChanged(View v) {
        return v instanceof TextView && textColor != ((TextView) v).getCurrentTextColor();
    }

    /**
     * A label found on the container always suppresses the hint. Otherwise the hint shows only
     * when the text is blank and the hint is not.
     */
    public boolean shouldShowHint(final TextView view) {
        if (hasLabel) return false;

        return view != null
                && Strings.isBlank(view.getText().toString())
                && view.getHint() != null && !Strings.isBlank(view.getHint().toString());
    }

    @Override
    public final boolean isLayoutDone() {
        return ended;
    }

    @Override
    public final void markLayoutDone() {
        ended = true;
    }

    @Override
    public final boolean isExcluded() {
        return excluded;
    }

    @Override
    public final void markExcluded() {
        excluded = true;
    }

    @Override
    public final boolean isColorChanged() {
        return colorChanged;
    }

    @Override
    public final Object getView() {
        return viewRef.get();
    }

    @Override
    public final short[] getScratch() {
        return scratch;
    }

    @Override
    public final boolean isEditTextField() {
        return isEditTextField;
    }

    /**
     * Returns false when no positive hash was recorded or no compound drawable is present now.
     * Otherwise it compares the first non-null drawable's hash with the recorded one.
     */
    public boolean hasDrawableChanged() {
        if (drawableHash > 0 && viewRef.get() instanceof TextView) {
            for (Drawable d : ((TextView) viewRef.get()).getCompoundDrawables()) {
                if (d != null) {
                    return drawableHash != d.hashCode();
                }
            }
        }
        return false;
    }

    /** Returns the container two levels above an {@link EditText}, if there is one. */
    public View findContainer() {
        // Only an EditText can return a container, and only when its grandparent passes
        // ViewTypes.isContainer.
        TextView v = (TextView) viewRef.get();
        if (v instanceof EditText) {
            final View p = (View) v.getParent();
            if (p != null) {
                View pp;
                if ((pp = (View) p.getParent()) != null && ViewTypes.isContainer(pp)) {
                    return pp;
                }
            }
        }
        return null;
    }
}
