/*
 * Draws a stroked outline over the view, either a rounded rectangle or an oval, and fades the
 * stroke from the previous color to a new one. showRectangle posts its work to the activity's UI
 * thread, sets the public fields that draw reads, invalidates, and may start a 500 ms color
 * animation.
 */
package com.talbetro.vddocumentcapture.other;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zenratro.display.DisplayUtils;

public class DocumentRectangleOrFace extends View {

    public final Paint paint = new Paint();
    public RectF bounds;
    public int cornerRadius = 0;
    public int color = Color.WHITE;
    public OverlayShape shapeType;

    public DocumentRectangleOrFace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void showRectangle(final int color, @Nullable final Rect rect, final int dimensionsInPixels, FragmentActivity activity) {
        final Context context = activity.getApplicationContext();
        final OverlayShape shapeType = OverlayShape.ROUNDED_RECTANGLE;

        // All field writes happen on the UI thread, so draw never sees a half-updated shape.
        activity.runOnUiThread( () -> {
            // Saved before overwriting so the animation starts from the previous color.
            final int oldColor = DocumentRectangleOrFace.this.color;
            DocumentRectangleOrFace.this.color = color;
            paint.setStyle(Paint.Style.STROKE);
            cornerRadius = DisplayUtils.getSizeInPixels(context, 20f);
            int size = DisplayUtils.getSizeInPixels(context, 6.6667f);
            paint.setStrokeWidth(size);
            bounds = new RectF(rect);
            DocumentRectangleOrFace.this.shapeType = shapeType;
            invalidate();

            // Animates whenever the color changed, and always for white, even white to white.
            if (DocumentRectangleOrFace.this.color == Color.WHITE || DocumentRectangleOrFace.this.color != oldColor) {
                // Animates the paint's color property, with ArgbEvaluator blending each channel.
                ObjectAnimator animator = ObjectAnimator.ofObject(paint, "color", new ArgbEvaluator(), oldColor, DocumentRectangleOrFace.this.color);
                animator.setDuration(500);
                animator.addUpdateListener(new FaceInvalidator(DocumentRectangleOrFace.this));
                animator.start();
            }
        });
    }


    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        // Nothing is drawn until showRectangle has set bounds.
        if(bounds != null) {
            // showRectangle always sets ROUNDED_RECTANGLE, so this oval branch runs only if
            // shapeType is assigned directly.
            if(shapeType == OverlayShape.FACE_OVAL) {
                canvas.drawOval(bounds, paint);
            } else {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            }
        }
    }

    /**
     * Returns the target color, not the paint's color partway through a fade.
     */
    public int getColor() {
        return color;
    }
}
