/*
 * Draws a row of filled chevrons between two points as an overlay view. setPaths creates one path
 * per color, updateArrow rebuilds and places those paths from two points and a reference size, and
 * onDraw fills each path with its color. hasArrow is written by updateArrow and read by onDraw to
 * decide whether anything is drawn, while wasDrawn carries the previous frame's state into the
 * next one. All sizes scale from a 1080-pixel reference.
 */
package com.talbetro.vddocumentcapture.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class Arrow extends View {

    public final Paint paint = new Paint();

    /**
     * Parallel to colors: setPaths gives both arrays the same length, and onDraw picks colors by
     * path index. Both start empty, so nothing is drawn until setPaths runs.
     */
    public Path[] paths = new Path[0];
    public int[] colors = new int[0];

    public volatile boolean hasArrow = false;
    public volatile boolean wasDrawn = true;

    public Arrow(Context context) {
        super(context);
    }

    /**
     * Allocates one empty path per color and copies the colors into this view's own array. Call it
     * before updateArrow, which only resets and refills paths that already exist.
     */
    public void setPaths(int[] colors) {
        this.paths = new Path[colors.length];
        this.colors = new int[colors.length];
        for(int i = 0; i < paths.length; i++) {
            paths[i] = new Path();
            this.colors[i] = colors[i];
        }
    }

    public Arrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Arrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Rebuilds the arrow paths from point1 towards point2; no arrow is shown when the points are too close. */
    public final void updateArrow(@Nullable Point point1, @Nullable Point point2, int dimensionsInPixels) {
        // Minimum distance between the points for an arrow, about 75 px when dimensionsInPixels is
        // 1080. A null point leaves hasArrow false.
        final float maxPixels = dimensionsInPixels * 0.06944445f;

        boolean farEnough = false;
        if (point1 != null && point2 != null) {
            float distX = Math.abs(point1.x - point2.x);
            float distY = Math.abs(point1.y - point2.y);
            farEnough = (float) Math.sqrt(distY * distY + distX * distX) >= maxPixels;
        }
        hasArrow = farEnough;

        // Reset before the arrow is built, so when no arrow is wanted the paths stay empty.
        for(Path p : paths) {
            p.reset();
        }

        if(hasArrow) {
            // Pulls the points toward each other, point2 by twice the margin, writing into the
            // caller's Point objects. E.g. 1080 gives margin 20, and point1 (0,0) with point2
            // (300,400) become (20,20) and (260,360). Coordinates within 5 px of each other take
            // the first branch.
            final int margin = Math.round(dimensionsInPixels * 0.018518519f);
            if(point1.x > point2.x - 5) {
                point1.x -= margin;
                point2.x += 2 * margin;
            } else {
                point1.x += margin;
                point2.x -= 2 * margin;
            }

            if(point1.y > point2.y - 5) {
                point1.y -= margin;
                point2.y += 2 * margin;
            } else {
                point1.y += margin;
                point2.y -= 2 * margin;
            }


            // Chevron size s and thickness r scale from 50 and 7 px at 1080, e.g. 25 and 3.5 at
            // 540.
            float scale = (float) dimensionsInPixels / 1080;
            float s = scale * 50;
            float r = scale * 7;
            for(int index = 0; index < paths.length; index++) {
                Path path = paths[index];
                float half = s / 2;
                float w = half - r;

                // Outline of a chevron pointing along +x: the tip is at (half, 0), the outer
                // corners at (0, ±half) and the inner notch at (w, 0).
                path.moveTo(0, w);
                path.lineTo(0, half);
                path.lineTo(half, 0);
                path.lineTo(0, -half);
                path.lineTo(0, -w);
                path.lineTo(0, -w);
                path.lineTo(w, 0);
                path.lineTo(0, w);

                float dx = Math.abs(point1.x - point2.x);
                float dy = Math.abs(point1.y - point2.y);
                float ar = (float) Math.sqrt(dx*dx + dy*dy);
                double p2p1 = Math.toDegrees(Math.atan2(point2.x - point1.x, point2.y - point1.y));

                Matrix matrix = new Matrix();
                // Shifts the tip to ar·(index+1)/5 along +x, moves it to point2, then rotates
                // about point2 so that +x faces point1. The chevrons thus sit at fifths of the
                // shortened length from point2, with their tips toward point1. E.g. point2
                // directly right of point1 gives p2p1 = 90 and a rotation of −180.
                matrix.preTranslate((ar*(index + 1)) / 5 - half, 0f);

                matrix.postTranslate(point2.x, point2.y);

                matrix.postRotate((float) (-p2p1) - 90, point2.x, point2.y);
                path.transform(matrix);

            }


        }

        // Requests a redraw in both cases, so an arrow that was removed also stops showing.
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Read once so that the branch taken and the wasDrawn value written at the end agree, even
        // if hasArrow changes meanwhile.
        boolean hA = hasArrow;

        super.onDraw(canvas);

        if(hA) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(1f);

            for(int i = 0; i < paths.length; i++) {
                paint.setColor(colors[i]);
                canvas.drawPath(paths[i], paint);
            }


        } else {
            // Runs only on the first frame after the arrow goes away: it draws the emptied paths
            // with transparent paint, and wasDrawn then becomes false.
            if(wasDrawn) {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                for (int i = 0; i < paths.length; i++) {
                    canvas.drawPath(paths[i], paint);
                }
            }
        }
        wasDrawn = hA;
    }
}
