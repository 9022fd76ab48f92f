/*
 * Follows one large scrollable view at a time and reports how far and where the user scrolled.
 * startTracking picks the view and a ScrollTarget that turns its position into start, end, content
 * and viewport sizes. onScroll then updates the furthest percentage and depth seen, and adds
 * elapsed time to ten equal bands of the content. reportIfDue sends those bands as shares of
 * tracking time, reset ends tracking, and applyConfig narrows which views qualify by name.
 */
package com.lanvotro.instrument.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lanvotro.instrument.LanvoTro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public final class ScrollTracker {
    private ScrollableEventData currentView;
    private boolean hasFilters;
    /**
     * Zero means no report clock yet; reportIfDue sets it on its first call.
     */
    private long lastReportTime;
    /**
     * Time tracking began; bucket shares are divided by the time since then.
     */
    private long lastTime;
    private int maxDepth;
    private boolean pendingScroll;
    /**
     * Furthest visible end as a percentage of totalHeight; only a larger value is sent as xs.
     */
    private int scrollPercent;
    /**
     * Start of the interval not yet added to the buckets.
     */
    private long scrollStartTime;
    /**
     * Content size in the target's units; zero suspends every report and update.
     */
    private int totalHeight;
    private boolean idle = true;
    /**
     * Milliseconds with each tenth of the content visible. The values add up across reports and
     * are cleared only by reset.
     */
    private final long[] bucketTimes = new long[10];
    private List<String> rootNames = new ArrayList();
    private List<String> ignoreNames = new ArrayList();
    private ScrollTarget scrollTarget;

    ScrollTracker() {}

    /**
     * Puts a tracked node onto one axis: start and end of the visible part, total content and
     * viewport size, all in the same units. initialHeight is the screen height at creation and
     * serves as the depth baseline.
     */
    private abstract static class ScrollTarget {
        int initialHeight;
        ScrollableEventData view;

        abstract int getContentSize();

        abstract int getEnd();

        abstract int getStart();

        abstract int getViewportSize();

        ScrollTarget(ScrollableEventData view) {
            this.view = view;
            this.initialHeight = ScreenUtils.getScreenHeight();
        }
    }

    /**
     * Pixel target: the window runs from scrollY to scrollY plus the view's own height, and the
     * content size is its first child's height.
     */
    private static final class ChildScrollTarget extends ScrollTarget {
        private int childHeight;

        ChildScrollTarget(ScrollableEventData node) {
            super(node);
            refreshHeight();
        }

        /**
         * Keeps the last known height once the view has been collected.
         */
        private void refreshHeight() {
            if (this.view != null && this.view.viewRef.get() != null) {
                this.childHeight = this.view.viewRef.get().getHeight();
            }
        }

        @Override // com.lanvotro.instrument.internal.ScrollTracker.ScrollTarget
        final int getStart() {
            return this.view.scrollY;
        }

        @Override // com.lanvotro.instrument.internal.ScrollTracker.ScrollTarget
        final int getEnd() {
            return this.view.scrollY + this.childHeight;
        }

        @Override // com.lanvotro.instrument.internal.ScrollTracker.ScrollTarget
        final int getContentSize() {
            if (this.view != null && this.view.viewRef.get() != null) {
                ViewGroup viewGroup = (ViewGroup) this.view.viewRef.get();
                View view = viewGroup.getChildCount() > 0 ? viewGroup.getChildAt(0) : null;
                if (view != null) {
                    return view.getHeight();
                }
            }
            return 0;
        }

        @Override // com.lanvotro.instrument.internal.ScrollTracker.ScrollTarget
        final int getViewportSize() {
            refreshHeight();
            return this.childHeight;
        }
    }

    /**
     * Item target: positions are item indices times 10, so with 21 items, first visible 5 and last
     * 9, the window is 50 to 90 out of 200.
     */
    private static final class ScaledScrollTarget extends ScrollTarget {
        private final int scale;

        ScaledScrollTarget(ScrollNode scrollNode) {
            super(scrollNode);
            this.scale = 10;
        }

        @Override // com.lanvotro.instrument.internal.ScrollTracker.ScrollTarget
        final int getStart() {
            return ((ScrollNode) this.view).firstVisibleItem * this.scale;
        }

        @Override // com.lanvotro.instrument.internal.ScrollTracker.ScrollTarget
        final int getEnd() {
            return ((ScrollNode) this.view).lastVisibleItem * this.scale;
        }

        @Override // com.lanvotro.instrument.internal.ScrollTracker.ScrollTarget
        final int getContentSize() {
            return(((ScrollNode) this.view).itemCount - 1) * this.scale;
        }

        @Override // com.lanvotro.instrument.internal.ScrollTracker.ScrollTarget
        final int getViewportSize() {
            return((ScrollNode) this.view).lastVisibleItem * this.scale;
        }
    }

    private void sendScrollBuckets(long currentTime) {
        // Example: 5,000 ms in bucket 3 after 20,000 ms of tracking sends sd3 as 25.
        long elapsed = currentTime - this.lastTime;
        this.lastReportTime = currentTime;
        for (int i = 0; i < this.bucketTimes.length; i++) {
            LanvoTro.sendOutOfBandData("sd" + i, (this.bucketTimes[i] * 100) / elapsed);
        }
    }

    // Adds the time spent to every tenth of the content that is currently visible
    private void accumulateBucket(long currentTime, long duration) {
        // The interval restarts before the checks, so a duration that cannot be placed is not
        // carried into the next call.
        this.scrollStartTime = currentTime;
        int bucketHeight = this.totalHeight / 10;
        if (bucketHeight <= 0) {
            return;
        }
        // With totalHeight 2000 a band is 200 units; start 450 and end 1450 round to 2 and 7, so
        // bands 2 to 6 gain the duration.
        int start = Math.round(this.scrollTarget.getStart() / (float) bucketHeight);
        int end = Math.round(this.scrollTarget.getEnd() / (float) bucketHeight);
        // A window that rounds to no bands, or runs past the tenth band, adds nothing.
        if (start < end && end <= 10) {
            while (start < end) {
                this.bucketTimes[start] += duration;
                start++;
            }
        }
    }

    private void updateScrollPercent() {
        int contentSize = this.scrollTarget.getContentSize();
        // Only a changed, positive content size resets totalHeight and sets the percent to the
        // viewport's share; viewport 1000 over content 4000 gives 25. Any other case only clears
        // idle.
        if (contentSize != this.totalHeight && contentSize > 0) {
            int viewportSize = this.scrollTarget.getViewportSize();
            this.totalHeight = contentSize;
            this.scrollPercent = (viewportSize * 100) / contentSize;
            return;
        }
        this.idle = false;
    }

    /**
     * lastTime, scrollTarget and the name filters stay as they are; startTracking sets the first
     * two again.
     */
    final void reset() {
        ScrollableEventData current = this.currentView;
        if (current != null) {
            current.scrollTracked = false;
        }
        this.currentView = null;
        this.scrollPercent = 0;
        this.maxDepth = 0;
        this.totalHeight = 0;
        this.idle = true;
        this.scrollStartTime = 0L;
        Arrays.fill(this.bucketTimes, 0L);
        this.lastReportTime = 0L;
        this.pendingScroll = false;
    }

    final boolean isIdle() {
        return this.idle;
    }

    final void startTracking(ScrollableEventData node) {
        if (node == null || node.viewRef.get() == null) {
            return;
        }
        View view = node.viewRef.get();
        if (this.hasFilters) {
            String viewName = ScreenUtils.getViewName(view);
            String simpleName = view.getClass().getSimpleName();
            // An empty root list accepts any view, and names are checked against both the
            // ScreenUtils view name and the class's simple name.
            boolean matchesRoot = this.rootNames.isEmpty() || this.rootNames.contains(viewName) || this.rootNames.contains(simpleName);
            // Skips the view when it matches no root name, or when it matches but is also listed
            // in a non-empty ignore list.
            if (matchesRoot && !this.ignoreNames.isEmpty() ? this.ignoreNames.contains(viewName) || this.ignoreNames.contains(simpleName) : !matchesRoot) {
                return;
            }
        }
        View candidate = node.viewRef.get();
        if ((candidate instanceof ScrollView) || ViewTypes.isScrollableList(candidate) || ViewTypes.isScrollableContainer(candidate)) {
            // Only views covering most of the screen are tracked
            if (!((float) candidate.getHeight() / ScreenUtils.getScreenHeight() > 0.6F && (float) candidate.getWidth() / ScreenUtils.getScreenWidth() > 0.9F)) {
                // On a 1080 by 2400 px screen, a view 1440 px tall or 972 px wide, or smaller, is
                // skipped.
                return;
            }
            this.idle = false;
            this.currentView = node;
            // ScrollNode is measured in items; every other node is measured in pixels.
            if (node instanceof ScrollNode) {
                this.scrollTarget = new ScaledScrollTarget((ScrollNode) node);
            } else {
                this.scrollTarget = new ChildScrollTarget(node);
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Both clocks start here, so the first band accumulation and the bucket shares count
            // from this moment.
            this.scrollStartTime = currentTimeMillis;
            this.lastTime = currentTimeMillis;
            updateScrollPercent();
            // reset clears this flag again.
            node.scrollTracked = true;
        }
    }

    public final void applyConfig(JSONObject config) {
        // A null config keeps the current filters; otherwise both lists are replaced and filtering
        // is on if either has entries.
        if (config != null) {
            this.rootNames = JsonUtils.getStringList(config, "root_names");
            this.ignoreNames = JsonUtils.getStringList(config, "ignore_names");
            this.hasFilters = !this.rootNames.isEmpty() || !this.ignoreNames.isEmpty();
        }
    }

    final void reportIfDue(boolean scrollEnded, long currentTime) {
        try {
            if (this.currentView != null && this.currentView.viewRef.get() != null && this.totalHeight > 0) {
                // The first call only starts the report clock.
                if (this.lastReportTime == 0) {
                    this.lastReportTime = currentTime;
                }
                // Without a pending scroll end, buckets are sent only after more than 10,000 ms
                // since the last report.
                if (!scrollEnded || !this.pendingScroll) {
                    if (currentTime - this.lastReportTime > 10000) {
                        sendScrollBuckets(currentTime);
                        return;
                    }
                    return;
                }
                // A scroll end clears the pending flag. If 30,000 ms or more have passed since the
                // last report, the open interval is neither added nor sent.
                this.pendingScroll = false;
                if (currentTime - this.lastReportTime >= 30000) {
                    return;
                }
                accumulateBucket(currentTime, currentTime - this.scrollStartTime);
                sendScrollBuckets(currentTime);
            }
        } catch (Exception ignored) {
        }
    }

    final void reportMaxDepth() {
        // Sends the unscrolled depth, the screen height in dp, unless a deeper value was already
        // sent.
        int depth = ScreenUtils.pxToDp(ScreenUtils.getScreenHeight());
        if (depth > this.maxDepth) {
            this.maxDepth = depth;
            LanvoTro.sendOutOfBandData("sd", depth);
        }
    }

    final void onScroll(ScrollableEventData node) {
        try {
            // Only events from the view chosen by startTracking go further.
            if (this.currentView != node) {
                return;
            }
            this.pendingScroll = true;
            updateScrollPercent();
            if (this.totalHeight > 0) {
                long currentTimeMillis = System.currentTimeMillis();
                long elapsed = System.currentTimeMillis() - this.scrollStartTime;
                // Time goes into the bands only after more than a second since the last placement,
                // and it is credited to the bands visible now.
                if (elapsed > 1000) {
                    accumulateBucket(currentTimeMillis, elapsed);
                    reportIfDue(false, currentTimeMillis);
                }
                // End 2500 over totalHeight 4000 gives 62; only a new maximum of at most 100 is
                // sent.
                int end = (this.scrollTarget.getEnd() * 100) / this.totalHeight;
                if (end > 100 || end <= this.scrollPercent) {
                    return;
                }
                this.scrollPercent = end;
                LanvoTro.sendOutOfBandData("xs", end);
                ScrollTarget scrollTarget = this.scrollTarget;
                // Depth adds the scroll offset to the screen height taken when the target was
                // built, then converts to dp.
                int depth = ScreenUtils.pxToDp(scrollTarget.initialHeight + scrollTarget.view.scrollY);
                if (depth > this.maxDepth) {
                    this.maxDepth = depth;
                    LanvoTro.sendOutOfBandData("sd", depth);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
