package com.lanvotro.instrument.internal;

import android.view.View;

import io.flutter.embedding.android.FlutterView;

public final class FlutterViewWrapper extends ElementNode
{
    public FlutterViewWrapper(View androidView) {
        super(androidView);

        ScreenCaptureManager tracker = ConfigSource.getInstance().getScreenTracker();
        tracker.addFlutterView((FlutterView) androidView);
    }
}
