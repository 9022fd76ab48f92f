package com.lanvotro.instrument.internal;

import android.view.View;
import android.view.ViewGroup;

/**
 * Captures a screen: walks its view tree into event data and elements, writes them as nested HTML, masked by the
 * {@link ViewMaskRules}, queues the page, and follows its main scroll view for the {@link ScrollTracker}.
 */
public final class ViewTracker {
    private static ViewTracker current;

    public boolean tracking;
    private final Environment environment;
    private final PageContext page;
    private final DeviceStore deviceStore;
    private final ConfigSource source;

    ViewTracker(View view, Environment environment, PageContext page, DeviceStore deviceStore, ConfigSource source) {
        this.environment = environment;
        this.page = page;
        this.deviceStore = deviceStore;
        this.source = source;
        current = this;
        tracking = true;
        capture(view);
    }

    static void attach(View view) {
        ViewTracker tracker = current;
        if (tracker != null) {
            tracker.capture(view);
        }
    }

    final void capture(View root) {
        ScrollTracker scroll = source.getScrollTracker();
        scroll.reportIfDue(true, System.currentTimeMillis());
        scroll.reset();
        NodeRegistry.getNodes().clear();
        HtmlWriter writer = new HtmlWriter();
        write(root, writer);
        EventLog.page(page.getScreenName(), writer.toString());
        if (!scroll.isIdle()) {
            scroll.reportMaxDepth();
        }
    }

    private void write(View view, HtmlWriter writer) {
        ViewMaskRules rules = source.getMaskRules();
        ViewEventData event = ViewEventData.createFor(view);
        String idName = Strings.idName(view);
        event.sensitive = rules.isViewMasked(view) || rules.isDescriptionMasked(view);
        event.isHiddenView = rules.hasHiddenRules()
                && rules.hasHiddenRule(event, idName, view.getClass().getSimpleName());
        event.attributes = RuleMatcher.attributesOf(view);
        NodeRegistry.getNodes().put(view.hashCode(), event);
        if (event instanceof LabelNode) {
            LabelStore.put(view.hashCode(), LabelNode.textOf(view));
        }
        if (event instanceof ScrollableEventData) {
            follow((ScrollableEventData) event, view);
        }
        ElementNode element = ElementNode.create(event);
        element.writeOpenTag(writer);
        element.writeContent(writer);
        if (view instanceof ViewGroup && !event.isHiddenView) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                write(group.getChildAt(i), writer);
            }
        }
        writer.append("</div>");
    }

    private void follow(final ScrollableEventData node, View view) {
        final ScrollTracker scroll = source.getScrollTracker();
        if (scroll.isIdle()) {
            scroll.startTracking(node);
        }
        view.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            node.update(v);
            scroll.onScroll(node);
        });
    }
}
