package com.lanvotro.instrument.internal;

import android.app.Activity;

/**
 * The current screen: the activity's simple name (the screen name) and its full class name.
 */
public final class PageContext {
    private final ConfigSource source;
    private volatile String screenName;
    private volatile String activityName;

    PageContext(ConfigSource source) {
        this.source = source;
    }

    final void setActivity(Activity activity) {
        screenName = activity.getClass().getSimpleName();
        activityName = activity.getClass().getName();
    }

    public final boolean isCurrent(String activity) {
        return activity != null && (activity.equals(screenName) || activity.equals(activityName));
    }

    public final String getActivityName() {
        return activityName;
    }

    public final String getScreenName() {
        return screenName;
    }

    public final String getName() {
        return screenName;
    }

    public final String getAlternateName() {
        return activityName;
    }
}
