/*
 * Outlines one rectangle in green with an 8-px stroke and corners rounded by a 25-px
 * CornerPathEffect. setRect swaps the rectangle and requests a redraw only when it differs from
 * the current one.
 */
package com.talbetro.vddocumentcapture.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zenratro.graphics.RectUtils;

public class Rectangle extends View {
    public final Paint paint = new Paint();
    public Rect rect = null;
    public final CornerPathEffect cornerEffect = new CornerPathEffect(25f);
    public final Boolean useCornerEffect = true;


    // CONSTRUCTORS
    public Rectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    // OVERRIDEN METHODS
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rect != null) {
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(8f);
            paint.setStyle(Paint.Style.STROKE);

            if(useCornerEffect) {
                paint.setPathEffect(cornerEffect);
            }

            canvas.drawRect(rect, paint);
        } else {
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // With no rect, fills the whole view with fully transparent paint, which under the
            // default blending leaves the canvas unchanged.
            canvas.drawRect(0, 0, getRight(), getBottom(), paint);
        }
    }


    // SETTERS
    public void setRect(Rect rect) {
        // Redraws only when RectUtils.safeEquals reports a change. The Rect reference itself is
        // kept, so later edits to that object show only at the next draw.
        if (!RectUtils.safeEquals(this.rect, rect)) {
            this.rect = rect;
            invalidate();
        }
    }
}
