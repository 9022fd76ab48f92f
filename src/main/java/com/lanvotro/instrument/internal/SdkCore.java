package com.lanvotro.instrument.internal;

import android.app.Activity;
import android.content.Context;

import com.lanvotro.instrument.LanvoTro;

/**
 * The running SDK: its services, the start (settings, session, screens, root check) and the shutdown.
 */
public final class SdkCore {
    private final LanvoTro.Builder builder;
    private final CoreCallbacks callbacks;
    private final Clock clock;
    private final AppInfo device;
    private final Lifecycle lifecycle;
    private final SdkConfig config;
    private final PageContext page;
    private final JsonFactory jsonFactory;

    SdkCore(LanvoTro.Builder builder, CoreCallbacks callbacks, Clock clock, AppInfo device, Lifecycle lifecycle,
            SdkConfig config, PageContext page, JsonFactory jsonFactory) {
        this.builder = builder;
        this.callbacks = callbacks;
        this.clock = clock;
        this.device = device;
        this.lifecycle = lifecycle;
        this.config = config;
        this.page = page;
        this.jsonFactory = jsonFactory;
    }

    static Context resolveContext(LanvoTro.Builder builder) {
        Activity activity = builder.getActivity();
        return activity == null ? null : activity.getApplicationContext();
    }

    final void start() {
        Activity activity = builder.getActivity();
        config.load(activity != null ? activity : ConfigSource.getInstance().getContext(), builder);
        SessionState.setStopped(false);
        ViewTracker tracker = ConfigSource.getInstance().getViewTracker();
        if (tracker != null) {
            tracker.tracking = true;
        }
        callbacks.onStart(builder.getSubscription());
        if (activity != null) {
            lifecycle.register(activity, callbacks);
        }
        RootDetector.scheduleRootCheck();
    }

    final void shutdown() {
        lifecycle.unregister();
        ConfigSource.getInstance().getEventQueue().flush();
        SessionState.setStopped(true);
        ViewTracker tracker = ConfigSource.getInstance().getViewTracker();
        if (tracker != null) {
            tracker.tracking = false;
        }
    }

    public final Clock getClock() {
        return clock;
    }

    public final AppInfo getDevice() {
        return device;
    }

    public final PageContext getPage() {
        return page;
    }

    public final JsonFactory getJsonFactory() {
        return jsonFactory;
    }
}
