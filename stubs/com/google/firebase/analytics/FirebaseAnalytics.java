/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics is not served). Plain stand-in: it keeps
 * and logs what the app hands it, with only the members that the npm plugin
 * com.getcapacitor.community.firebaseanalytics.FirebaseAnalytics calls. Nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static final class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";

        private Param() {}
    }

    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";

        private Event() {}
    }

    private String appInstanceId = UUID.randomUUID().toString();
    private String userId;
    private final Map<String, String> userProperties = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private boolean collectionEnabled = true;
    private long sessionTimeoutDuration;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
        Log.i(TAG, "setUserId " + id);
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }

    public void logEvent(String name, Bundle params) {
        events.add(name);
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public void resetAnalyticsData() {
        appInstanceId = UUID.randomUUID().toString();
        userId = null;
        userProperties.clear();
        events.clear();
        Log.i(TAG, "resetAnalyticsData");
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "setAnalyticsCollectionEnabled " + enabled);
    }

    public void setSessionTimeoutDuration(long milliseconds) {
        sessionTimeoutDuration = milliseconds;
        Log.i(TAG, "setSessionTimeoutDuration " + milliseconds);
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, String> getUserProperties() {
        return userProperties;
    }

    public List<String> getEvents() {
        return events;
    }

    public boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }
}
