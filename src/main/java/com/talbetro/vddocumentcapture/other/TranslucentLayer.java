/*
 * Covers the whole view with backgroundColor, then cuts a transparent rounded-rectangle hole at
 * layerRect using a CLEAR transfer mode, which erases the pixels it covers.
 */
package com.talbetro.vddocumentcapture.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TranslucentLayer extends View {
    public final Paint backgroundPaint = new Paint();
    public final Paint clearPaint = new Paint();
    public final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    public int backgroundColor;
    public int cornerRadius = 0;
    public RectF layerRect = null;

    public TranslucentLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        TranslucentLayer.super.onDraw(canvas);
        backgroundPaint.setColor(backgroundColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);

        clearPaint.setAlpha(0xFF);
        clearPaint.setXfermode(clearMode);
        // No hole is cut unless layerRect is set and cornerRadius is non-zero, so a radius of 0
        // gives a fully covered view.
        if(layerRect != null && cornerRadius != 0) {
            canvas.drawRoundRect(layerRect, cornerRadius, cornerRadius, clearPaint);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Replaces View's own background handling: the color is only stored for onDraw, and no
        // redraw is requested, so the change shows at the next draw.
        this.backgroundColor = backgroundColor;
    }
}
