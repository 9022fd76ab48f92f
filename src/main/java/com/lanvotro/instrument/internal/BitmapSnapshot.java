package com.lanvotro.instrument.internal;

import android.graphics.Bitmap;
import android.view.View;

import java.lang.ref.WeakReference;

public final class BitmapSnapshot extends CustomDrawable {

    private WeakReference<Bitmap> bitmapRef;

    public BitmapSnapshot(View view) {
        super(view);
        try {
            if (ViewTypes.isBitmapViewName(view.getClass().getSimpleName())) {
                Object resolvedBitmap = ReflectionHelper.tryGetFieldChainByName(view, "mBitmap");
                if (resolvedBitmap instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) resolvedBitmap;
                    if (!bitmap.isRecycled()) {
                        bitmapRef = new WeakReference<>(bitmap);
                        version = bitmap.getGenerationId();
                    }
                }
            }
        } catch (Throwable ignored) {

        }
        if (bitmapRef == null) {
            bitmapRef = new WeakReference<>(null);
        }
    }

    public final Bitmap getBitmap() {
        return bitmapRef.get();
    }
}
