/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common is not served): a named registry of the
 * apps initialized in this process, with the members com.zenratro.logger.firebase.FirebaseLogger and the storage
 * replacement use.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseApp {

    private static final Map<String, FirebaseApp> APPS = new LinkedHashMap<>();

    private final Context applicationContext;
    private final FirebaseOptions options;
    private final String name;

    private FirebaseApp(Context applicationContext, FirebaseOptions options, String name) {
        this.applicationContext = applicationContext;
        this.options = options;
        this.name = name;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(APPS.values());
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (APPS.containsKey(name)) {
            throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
        }
        FirebaseApp app = new FirebaseApp(context.getApplicationContext(), options, name);
        APPS.put(name, app);
        return app;
    }

    public String getName() {
        return name;
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
