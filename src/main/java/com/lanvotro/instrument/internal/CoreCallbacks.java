package com.lanvotro.instrument.internal;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * What the core hands back to the {@link ConfigSource}: the session start, each new screen to capture, and the
 * windows (alerts, dialogs) that take the focus from a screen.
 */
public final class CoreCallbacks {
    private final ConfigSource source;
    private final ViewTreeObserver.OnWindowFocusChangeListener focusListener = hasFocus -> {
        if (!hasFocus) {
            captureOtherWindows();
        }
    };
    private View screen;

    CoreCallbacks(ConfigSource source) {
        this.source = source;
    }

    final void onStart(String appKey) {
        try {
            source.startSession(appKey);
        } catch (JSONException e) {
            Log.e("QM Native SDK", "session start failed", e);
        }
    }

    final void onScreen(Activity activity) {
        if (!source.isRunning() || activity.getWindow() == null) {
            return;
        }
        screen = activity.getWindow().getDecorView();
        source.getPageContext().setActivity(activity);
        source.attachView(screen);
        screen.getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
        screen.getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
    }

    /** The screen lost the focus to another window of the app: each window above it is captured. */
    private void captureOtherWindows() {
        if (!source.isRunning()) {
            return;
        }
        try {
            Object windows = ReflectionHelper.invokeMethod("getInstance", Class.forName("android.view.WindowManagerGlobal"), null);
            Object roots = ReflectionHelper.tryGetFieldChainByName(windows, "mViews");
            if (roots instanceof List) {
                for (Object root : new ArrayList<>((List<?>) roots)) {
                    if (root != screen && root instanceof View && ((View) root).isShown()) {
                        source.attachView((View) root);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            Log.w("QM Native SDK", "windows not found", e);
        }
    }
}
