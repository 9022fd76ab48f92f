/*
 * Builds the structural node for a tracked view from its ViewEventData. create picks a concrete
 * node subclass, links the event, then calls init and updateOrder. init first runs updateGeometry
 * to fill position and size, then resolves the background, alpha, rotation, visibility, z-order
 * and clickability. Nodes hold the view weakly, so every step rereads viewRef and skips work once
 * the view is gone. The event object is shared: init stores the chosen background drawable in it,
 * and setContentDesc keeps its tag in step with contentDesc.
 */
package com.lanvotro.instrument.internal;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.uimanager.ReactPointerEventsView;

import java.lang.ref.WeakReference;

/**
 * Structural counterpart of a {@link ViewEventData} holding the view's
 * hierarchy and geometry data.
 */
public class ElementNode extends ElementBase {

    /**
     * Weak so that a node never keeps a detached view alive; every reader must handle a null
     * referent.
     */
    public WeakReference<View> viewRef;

    public ElementNode() {
    }

    public ElementNode(View view) {
        super();
        this.viewRef = new WeakReference<>(view);
        // Set to -1 first so that the child-drawing-order lookup in init is skipped unless an
        // index is found below.
        this.childIndex = -1;
        if (viewRef.get() != null
                && viewRef.get().getParent() != null
                && viewRef.get().getParent().getParent() != null) {
            childIndex = ((ViewGroup) viewRef.get().getParent()).indexOfChild(viewRef.get());
        }
        this.viewHash = view.hashCode();
        className = view.getClass().getSimpleName();
        if (view instanceof ViewGroup) {
            setContainer(true);
        }
        ViewParent p = view.getParent();
        // True only when the parent exists, has no parent of its own and is not itself a View,
        // meaning the parent is the top non-View holder of the hierarchy.
        isRoot = !(p == null || p.getParent() != null || p instanceof View);
    }

    /**
     * Returns null when there is no event or its view was collected. The order of the checks
     * decides the type, because a view can match several: hidden views always get
     * HiddenViewWrapper, and every TextView, including buttons and edit fields, is taken before
     * the list, container and window checks.
     */
    static ElementNode create(final ViewEventData ev) {
        if (ev == null || ev.viewRef.get() == null) {
            return null;
        }
        final View vw = ev.viewRef.get();
        ElementNode el = null;
        if (ev.isHiddenView) {
            el = new HiddenViewWrapper(vw);
        } else if (vw instanceof TextView) {
            el = new ViewUtils(vw);
        } else if (vw instanceof ImageView) {
            el = new ImageViewElement(vw);
        } else if (ListNode.isList(vw)) {
            el = new ListNode(vw);
        } else if (ViewTypes.isContainer(vw)) {
            el = new ClickableElement(vw);
        } else if (WindowWrapper.isWindowRoot(vw)) {
            el = new WindowWrapper(vw);
        } else if (vw instanceof WebView) {
            el = new WebElement(vw);
        } else if (vw instanceof ProgressBar) {
            el = new ProgressElement(vw);
        } else if (vw != null && (ViewTypes.isAlertLayout(vw) || vw.getClass().getName().contains("internal.widget.AlertDialogLayout"))) {
            el = new AlertTextReader(vw);
        } else if (ViewTypes.isNestedScroll(vw)) {
            el = new ScrollElement(vw);
        } else if (ViewTypes.isSeekView(vw)) {
            el = new SeekElement(vw);
        } else if (ViewTypes.isCompose(vw)) {
            el = new ComposeViewWrapper(vw);
        } else if (ViewTypes.isFlutter(vw)) {
            el = new FlutterViewWrapper(vw);
        } else {
            el = new ElementNode(vw);
        }
        // The event must be attached before init, because init and updateGeometry write into it
        // (background reference, screen position, list position, hasSize).
        el.event = ev;
        el.init();
        el.updateOrder();
        el.contentDesc = ev.tag;
        if (el instanceof ViewUtils) {
            final ViewUtils nested = (ViewUtils) el;
            // This cast requires the event of any non-hidden TextView to be a TextViewNode, which
            // ViewEventData.createFor provides for TextView instances.
            final TextViewNode text = (TextViewNode) ev;
            nested.drawableNames = text.drawableNames;
            nested.label = text.label;
            nested.placeholderText = text.placeholderText;
        }
        return el;
    }

    /**
     * Positions the view using the scroll offset of its parent's list node.
     */
    private void offsetFromParent(final View v, final ViewParent parent) {
        // Looks up the node registered under the parent's hash and adds its recorded scroll offset
        // to the child's layout position; with no such node, left and top keep their previous
        // values.
        ListViewNode scrollParent = (ListViewNode) NodeRegistry.getNodes().get(parent.hashCode());
        if (scrollParent != null) {
            left = Strings.roundToInt(v.getLeft() + scrollParent.offsetX);
            top = Strings.roundToInt(v.getTop() + scrollParent.offsetY);
        }
    }

    /**
     * Root-level views, whose parent is not a View, are never interactive. Otherwise any one of a
     * click flag, a Button, a stored label, a ClickableElement node or a list parent makes the
     * view interactive.
     */
    private boolean isInteractive(final View v) {
        if (v.getParent() instanceof View) {
            final View vp = (View) v.getParent();
            final boolean hasLabel = !Strings.isBlank(LabelStore.getLabel(viewHash));
            boolean isClickable = v.isClickable()
                    || v instanceof Button
                    || hasLabel
                    || this instanceof ClickableElement
                    || ListNode.isListChild(vp);
            // For React Native views that are not scroll containers, pointer events set to
            // BOX_ONLY also count as clickable; any error from those classes is swallowed and the
            // earlier result stands.
            if (!isClickable && Flags.pointerEventsEnabled && ViewTypes.reactNative) {
                try {
                    if (v instanceof ReactPointerEventsView && !ViewTypes.isScroll(v.getClass().getSimpleName())) {
                        ReactPointerEventsView pv = (ReactPointerEventsView) v;
                        isClickable = pv.getPointerEvents() == PointerEvents.BOX_ONLY;
                    }
                } catch (Throwable nf) {
                    // ignore
                }
            }
            return isClickable;
        }
        return false;
    }

    /**
     * Subtracts an InsetDrawable background's insets only when the position is at least as large
     * as the insets, so left and top never go negative; for example, left 20 with inset 16 becomes
     * 4, while left 10 stays 10.
     */
    private void applyInsetOffset(final View v) {
        final Drawable bg = v.getBackground();
        if (bg instanceof InsetDrawable) {
            final Rect rect = Strings.insetsOf(bg);
            if (Strings.isNonEmpty(rect) && left >= rect.left && top >= rect.top) {
                top -= rect.top;
                left -= rect.left;
            }
        }
    }


    /**
     * Unwraps the drawable repeatedly, taking the current state of a StateListDrawable and the
     * first layer of a LayerDrawable, until neither applies. For example, a state list whose
     * current state is a layer list with a bitmap on top yields true.
     */
    public static boolean hasBitmapDrawable(Drawable bg) {
        while (true) {
            if (bg instanceof StateListDrawable) {
                bg = bg.getCurrent();
            } else if (bg instanceof LayerDrawable) {
                LayerDrawable layer = (LayerDrawable) bg;
                Drawable d = Strings.firstLayer(layer);
                if (d == null) {
                    break;
                }
                bg = d;
            } else {
                break;
            }
        }
        return bg instanceof BitmapDrawable
                || bg instanceof NinePatchDrawable
                || bg instanceof VectorDrawable
                || bg instanceof CustomDrawable;
    }

    /**
     * Does nothing unless init marked the background as a drawable and the event still holds it;
     * the listener feeds the name the sink resolves back through setContentDesc.
     */
    protected void attachBackground(BackgroundSink bgSink) {
        if (!(event instanceof ViewEventData)) {
            return;
        }
        final ViewEventData ev = (ViewEventData) event;
        final Drawable bg = ev.backgroundRef.get();
        if (hasDrawableBackground && bg != null) {
            final ElementNode element = this;
            EventListener<String> nameListener = new EventListener<String>() {
                @Override
                public void onEvent(String m) {
                    // read drawable name
                    element.setContentDesc(m);
                }
            };
            bgSink.attach(ev, bg, contentDesc, nameListener);
        }
    }

    @Override
    public void writeContent(HtmlWriter w) {
        // Details are written only for drawable-backed nodes whose view is still alive; other
        // nodes produce no content here.
        if (hasDrawableBackground && viewRef.get() != null) {
            writeDetails(w);
        }
    }

    @Override
    public final void setContentDesc(String desc) {
        // Keeps contentDesc and the event tag identical. A blank description on a zero-size view
        // with a non-custom background clears the event's background reference, so hasBackground
        // turns false and attachBackground stops attaching.
        this.contentDesc = desc;
        event.tag = desc;
        final ViewEventData evt = (ViewEventData) event;
        final Drawable bg = evt.backgroundRef.get();
        if (Strings.isBlank(desc) && width == 0 && height == 0
                && !CustomDrawable.isCustom(bg)) {
            // after this no more drawable listening for update
            evt.backgroundRef = new WeakReference<>(null);
        }
    }

    /**
     * Hook for subclasses to change what counts as a drawable background; the default defers to
     * hasBitmapDrawable.
     */
    boolean checkDrawable(Drawable bg) {
        return hasBitmapDrawable(bg);
    }

    @Override
    public void init() {
        // Geometry comes first, because the background and ordering steps below rely on width,
        // height and childIndex.
        updateGeometry();
        View v = viewRef.get();
        Drawable bgDrawable = null;
        if (v != null) {
            // Later sources override earlier ones: first the view's own background, then the
            // configured resolver's result, and for scroll classes always a bitmap snapshot.
            bgDrawable = v.getBackground();
            final BackgroundResolver.ResolvedBackground b = ConfigSource.getInstance().getBackgroundResolver().resolve(v);
            if (b != null) {
                bgDrawable = b.toDrawable(v);
            }
            if (ViewTypes.isScroll(className)) {
                bgDrawable = new BitmapSnapshot(v);
            }
        }
        if (v != null && bgDrawable != null) {
            hasDrawableBackground = checkDrawable(bgDrawable);
            boolean hasLayer = hasDrawableBackground && Strings.isLayered(bgDrawable);
            // A non-drawable background is reduced to a colour; a drawable one is kept weakly on
            // the event for attachBackground and setContentDesc.
            if (!hasDrawableBackground) {
                backgroundColor = Strings.resolveColor(v, backgroundDetails, this);
            } else if (event instanceof ViewEventData) {
                ((ViewEventData) event).backgroundRef = new WeakReference<>(bgDrawable);
            }
            // For layered drawables the colour still comes from layer 0, so the node carries both
            // a drawable and a base colour.
            if (hasLayer) {
                hasLayers = true;
                LayerDrawable layer = (LayerDrawable) bgDrawable;
                Drawable d = layer.getDrawable(0);
                if (d != null) backgroundColor = Strings.resolveColor(d, backgroundDetails, this);
            }
        }
        // A root view carrying the configured tag key gets the configured colour value, replacing
        // whatever colour was resolved above.
        if (isRoot && v != null && Flags.TAG_KEY != 0 && v.getTag(Flags.TAG_KEY) != null) {
            // set custom root background for transport
            backgroundColor = Flags.TAG_VALUE;
        }
        final View vw = viewRef.get();
        if (vw != null) {
            alpha = vw.getAlpha();
            rotation = vw.getRotation();
            hidden = vw.getVisibility() != View.VISIBLE;
            if (Flags.zOrderEnabled) {
                final float z = vw.getZ();
                // Uses z when positive, else elevation, truncated to int; for example, z 0 with
                // elevation 4.5 gives 4.
                zOrder = (int) (z > 0 ? z : vw.getElevation());
            }
            // On Q and later, a custom child drawing order replaces the z value whenever it
            // differs from the plain child index.
            if (Flags.childOrderEnabled
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && vw.getParent() instanceof ViewGroup
                    && childIndex >= 0) {
                final int order = ((ViewGroup) vw.getParent()).getChildDrawingOrder(childIndex);
                if (order >= 0 && order != childIndex) {
                    zOrder = order;
                }
            }
            clickable = isInteractive(vw);
        }
    }

    @Override
    final void updateGeometry() {
        final View v = viewRef.get();
        if (v != null) {
            ViewParent p = v.getParent();
            if (!isRoot) {
                // Inside scroll parents the position comes from the registry offset, and the
                // adapter position comes from a RecyclerView layout manager; any failure here is
                // swallowed and the values set so far remain.
                if (p instanceof View && ViewTypes.isScroll((View) p)) {
                    try {
                        if (NodeRegistry.getNodes() != null) {
                            offsetFromParent(v, p);
                        }
                        RecyclerView.LayoutManager layout = ((RecyclerView) p).getLayoutManager();
                        if (layout != null) {
                            ViewEventData pev = (ViewEventData) event;
                            pev.listPosition = layout.getPosition(v);
                        }
                    } catch (Throwable err) {
                        // ignore
                    }
                } else if (p instanceof AbsListView) {
                    offsetFromParent(v, p);
                } else {
                    // getX and getY include translation, unlike the layout positions used for list
                    // children.
                    top = Strings.roundToInt(v.getY());
                    left = Strings.roundToInt(v.getX());
                }
            } else {
                final int[] loc = {0, 0};
                v.getLocationOnScreen(loc);
                left = Strings.roundToInt(loc[0]);
                top = Strings.roundToInt(loc[1]);
                event.screenX = loc[0];
                event.screenY = loc[1];
            }
            width = Strings.roundToInt(v.getWidth());
            height = Strings.roundToInt(v.getHeight());
            scaleX = v.getScaleX();
            scaleY = v.getScaleY();
            // hasSize is only ever switched on, the first time both dimensions are non-zero, and
            // is never reset here.
            if (event != null && !event.hasSize && width != 0 && height != 0) {
                event.hasSize = true;
            }
            if (p instanceof View) {
                View pv = (View) p;
                if (WindowWrapper.isWindowRoot(pv)) {
                    // Insets from a window root's background are subtracted only for views with a
                    // positive size.
                    if (width > 0 && height > 0) {
                        applyInsetOffset(pv);
                    }
                }
            }
        }
    }
}
