package com.lanvotro.instrument.internal;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A drawable that stands for a view's content in a capture: bounds and a version that changes with the content.
 */
public class CustomDrawable extends Drawable {
    protected int version;

    public CustomDrawable(View view) {
        capture(view);
    }

    public void capture(View view) {
        setBounds(0, 0, view.getWidth(), view.getHeight());
    }

    static boolean isCustom(Drawable drawable) {
        return drawable instanceof CustomDrawable;
    }

    @Override public void draw(Canvas canvas) {
    }

    @Override public void setAlpha(int alpha) {
    }

    @Override public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
