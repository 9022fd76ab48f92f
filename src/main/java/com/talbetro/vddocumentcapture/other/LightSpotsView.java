/*
 * Outlines a list of regions as circles over other views. setRects replaces the list and requests
 * a redraw. draw strokes one 8-px circle per rectangle, centred on it with a diameter equal to its
 * width, in the color given to setColor.
 */
package com.talbetro.vddocumentcapture.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LightSpotsView extends View {

    public final Paint paint = new Paint();
    public final ArrayList<Rect> rects;

    public LightSpotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8f);
        paint.setStyle(Paint.Style.STROKE);
        rects = new ArrayList<>();
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (rects != null && !rects.isEmpty()) {
            for (final Rect rect : rects) {
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint);
            }
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    public void setColor(final int color) {
        paint.setColor(color);
    }

    public void setRects(final List<Rect> rects) {
        // Copies the elements into the view's own list, so later changes to the caller's list only
        // show after the next setRects.
        this.rects.clear();
        this.rects.addAll(rects);
        invalidate();
    }
}
