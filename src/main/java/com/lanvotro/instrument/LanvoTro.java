package com.lanvotro.instrument;

import android.app.Activity;

import com.lanvotro.instrument.internal.ConfigSource;
import com.lanvotro.instrument.internal.EventLog;

import java.lang.ref.WeakReference;

/**
 * The session-recording SDK's entry point: {@code LanvoTro.initialize(subscription, uid, activity).start()}.
 */
public final class LanvoTro {

    private LanvoTro() {
    }

    public static Builder initialize(String subscription, String uid, Activity activity) {
        return new Builder(subscription, uid, activity);
    }

    /** Stops the recording: nothing more is captured or sent. */
    public static void stop() {
        ConfigSource.getInstance().stop();
    }

    public static void setUserEmailAddress(String email) {
        ConfigSource source = ConfigSource.getInstance();
        if (source.isRunning()) {
            source.getUserIdentity().setEmailAddress(email);
            source.getEventQueue().flush();
        }
    }

    public static void sendEvent(int id, String name) {
        EventLog.event(id, name);
    }

    public static void sendOutOfBandData(String key, long value) {
        EventLog.outOfBand(key, value);
    }

    public static final class Builder {
        private final String subscription;
        private final String uid;
        private final WeakReference<Activity> activity;

        Builder(String subscription, String uid, Activity activity) {
            this.subscription = subscription;
            this.uid = uid;
            this.activity = new WeakReference<>(activity);
        }

        public void start() {
            ConfigSource.getInstance().start(this);
        }

        public String getSubscription() {
            return subscription;
        }

        public String getUid() {
            return uid;
        }

        public Activity getActivity() {
            return activity.get();
        }
    }
}
