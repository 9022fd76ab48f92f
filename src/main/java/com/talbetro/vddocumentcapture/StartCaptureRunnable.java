package com.talbetro.vddocumentcapture;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

//Resets the capture panel and positions it for the given bounds and point.
public final class StartCaptureRunnable implements Runnable {

    public final CapturePanel host;

    public final FragmentActivity activity;

    public final Rect bounds;

    public final Point point;

    public StartCaptureRunnable(@NonNull final CapturePanel host, final FragmentActivity activity,
                                @NonNull final Rect bounds, @NonNull final Point point) {
        this.host = host;
        this.activity = activity;
        this.bounds = bounds;
        this.point = point;
    }

    @Override
    public final void run() {
        this.host.reset();
        this.host.positionPanel(this.activity, this.bounds, this.point);
    }
}
