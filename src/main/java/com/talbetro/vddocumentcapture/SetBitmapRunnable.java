package com.talbetro.vddocumentcapture;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

public final class SetBitmapRunnable implements Runnable {

    public final CapturePanel host;

    public final Bitmap bitmap;

    public final Rect bounds;

    public SetBitmapRunnable(@NonNull final CapturePanel host, final Bitmap bitmap, @NonNull final Rect bounds) {
        this.host = host;
        this.bitmap = bitmap;
        this.bounds = bounds;
    }

    @Override
    public final void run() {
        if (this.bitmap != null) {
            this.host.imageView.setX(this.bounds.left);
            this.host.imageView.setY(this.bounds.top);
        }
        this.host.imageView.setImageBitmap(this.bitmap);
        this.host.imageView.requestLayout();
    }

}
