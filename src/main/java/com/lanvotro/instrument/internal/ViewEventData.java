/*
 * Base event record for a tracked view: a weak view reference, visibility, alpha, translation and
 * a weak background reference. The constructor takes its collaborators from ConfigSource before
 * calling bindView, so overrides of bindView can use them. createFor chooses the subclass, testing
 * ImageView and TextView first, so a view matching several tests gets the earliest one.
 * isViewChanged and isMoved compare live view state with what was recorded.
 */
package com.lanvotro.instrument.internal;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Base event data for a {@link View}, holds a weak reference and
 * offers basic {@link #isViewChanged(android.view.View)} check.
 */
public class ViewEventData extends ViewEvent {

    public int listPosition = -1;
    /**
     * Starts empty; ElementNode.init fills it when the view has a drawable background, and
     * setContentDesc may clear it again.
     */
    public WeakReference<Drawable> backgroundRef = new WeakReference<>(null);  // custom view background
    public WeakReference<View> viewRef;
    public RuleMatcher matcher;
    public PropertyMap attributes;
    public boolean isHiddenView;
    public boolean sensitive;
    protected final DeviceStore styleCache;
    protected final ViewMaskRules maskRules;
    protected final Cache passwordViews;


    ViewEventData(View view) {
        final ConfigSource store = ConfigSource.getInstance();
        this.styleCache = store.getDeviceStore();
        this.maskRules = store.getMaskRules();
        this.passwordViews = store.getCache();

        bindView(view);
        if (Flags.matcherEnabled) {
            matcher = RuleMatcher.forView(view);
        }
    }

    static ViewEventData createFor(final View view) {
        if (view instanceof ImageView) {
            return new ImageViewNode(view);
        } else if (view instanceof TextView) {
            return new TextViewNode(view);
        } else if (ViewTypes.isScroll(view)) {
            return new ScrollNode(view);
        } else if (ListNode.isList(view)) {
            return new ListViewNode(view);
        } else if (ViewTypes.isContainer(view)) {
            return new LabelNode(view);
        } else if (view instanceof WebView) {
            return new WebViewNode(view);
        } else if (WindowWrapper.isWindowRoot(view)) {
            return new PickerNode(view);
        } else if (view instanceof ProgressBar) {
            return new ProgressNode(view);
        } else if (ViewTypes.isSeekBar(view)) {
            return new SeekNode(view);
        }
        return new ViewEventData(view);
    }

    void bindView(Object v) {
        // Non-View arguments leave every field untouched.
        if (!(v instanceof View)) return;
        View view = (View) v;

        // update the reference to the current view object
        viewRef = new WeakReference<>(view);
        hidden = view.getVisibility() != View.VISIBLE;
        alpha = view.getAlpha();
        translationX = view.getTranslationX();
        translationY = view.getTranslationY();
        // Views that are fully transparent or translated are registered with NodeRegistry when the
        // matching tracking switch is on.
        if ((NodeRegistry.alphaTracking && alpha == 0)
                || (NodeRegistry.transformTracking && (translationX != 0 || translationY != 0))) {
            NodeRegistry.track(this);
        }
    }

    @Override public final String getText() {
        return Strings.textOf(viewRef.get());
    }

    public boolean isViewChanged(View v) {
        boolean newHidden = v.getVisibility() != View.VISIBLE;
        return hidden != newHidden
                || alpha != v.getAlpha()
                || translationX != v.getTranslationX()
                || translationY != v.getTranslationY();
    }

    public boolean hasBackground() {
        return backgroundRef.get() != null;
    }

    /**
     * @return true if the view's screen location differs from the recorded one
     */
    public final boolean isMoved(View v) {
        // screenX and screenY are written by ElementNode.updateGeometry for root nodes; before
        // that the comparison runs against their initial values.
        final int[] location = {0, 0};
        v.getLocationOnScreen(location);
        return location[0] != screenX || location[1] != screenY;
    }
}
