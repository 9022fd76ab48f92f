package com.lanvotro.instrument.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Follows the application's screens: the current activity is captured at the start and each resumed one after it.
 */
public final class Lifecycle implements Application.ActivityLifecycleCallbacks {
    private Application application;
    private CoreCallbacks callbacks;

    final void register(final Activity activity, final CoreCallbacks callbacks) {
        this.callbacks = callbacks;
        application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(this);
        new Handler(Looper.getMainLooper()).post(() -> callbacks.onScreen(activity));
    }

    final void unregister() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            application = null;
        }
    }

    @Override public void onActivityResumed(Activity activity) {
        callbacks.onScreen(activity);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override public void onActivityStarted(Activity activity) {
    }

    @Override public void onActivityPaused(Activity activity) {
    }

    @Override public void onActivityStopped(Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public void onActivityDestroyed(Activity activity) {
    }
}
