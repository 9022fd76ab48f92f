package com.lanvotro.instrument.internal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.android.FlutterView;

/**
 * Keeps the Flutter views found on the screens, whose content is drawn by Flutter rather than by Android views.
 */
public class ScreenCaptureManager {
    private final List<WeakReference<FlutterView>> flutterViews = new ArrayList<>();

    public final void addFlutterView(FlutterView view) {
        flutterViews.add(new WeakReference<>(view));
    }
}
