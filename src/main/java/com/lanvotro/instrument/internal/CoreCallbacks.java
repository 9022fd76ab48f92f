package com.lanvotro.instrument.internal;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;

/**
 * What the core hands back to the {@link ConfigSource}: the session start and each new screen to capture.
 */
public final class CoreCallbacks {
    private final ConfigSource source;

    CoreCallbacks(ConfigSource source) {
        this.source = source;
    }

    final void onStart(String appKey) {
        try {
            source.sendEvent(appKey);
        } catch (JSONException e) {
            Log.e("QM Native SDK", "session start failed", e);
        }
    }

    final void onScreen(Activity activity) {
        if (!source.isRunning() || activity.getWindow() == null) {
            return;
        }
        source.getEventBus().setActivity(activity);
        source.attachView(activity.getWindow().getDecorView());
    }
}
