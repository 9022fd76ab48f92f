/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics is not served): plain stand-in that
 * logs and keeps the exceptions the app records. Nothing is sent anywhere.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> recorded = new ArrayList<>();

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        recorded.add(throwable);
        Log.e(TAG, "recordException", throwable);
    }

    public List<Throwable> getRecordedExceptions() {
        return recorded;
    }
}
