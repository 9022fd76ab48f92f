/*
 * Updates the four corner arrows of the capture panel. It uses the document bounds given at
 * construction and the fragment's last proximity, distance, reference region and display size.
 * Each arrow runs from a bounds corner to the same corner of the reference region, scaled by the
 * shorter display side; otherwise all four are cleared.
 */
package com.talbetro.vddocumentcapture;

import android.graphics.Point;
import android.graphics.Rect;

import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition;

public final class CornerHighlightUpdater implements Runnable {

    public final DocumentCaptureFragment fragment;
    public final Rect bounds;

    public CornerHighlightUpdater(DocumentCaptureFragment fragment, Rect bounds) {
        this.fragment = fragment;
        this.bounds = bounds;
    }

    @Override
    public final void run() {
        CapturePanel overlay = fragment.capturePanel;
        boolean advanced = fragment.getGenericDocumentState().advanced;
        VDConstantDefinition.TemplateProximity proximity = this.fragment.lastProximity;
        int distance = this.fragment.lastDistance;
        Rect referenceRegion = this.fragment.mReferenceImageRegion;
        Point displaySize = this.fragment.mDisplaySize;
        // Nothing is touched while the panel hides its corners, so the arrows keep their last
        // values.
        if (overlay.showCorners) {
            // Corners are only highlighted when the document is far away from the reference region
            if (advanced && bounds != null && (proximity == VDConstantDefinition.TemplateProximity.EXTREMELY_FAR
                    || proximity == VDConstantDefinition.TemplateProximity.EXTREMELY_CLOSE) && distance < 25) {
                // Arrows are drawn only in an advanced state with bounds present, proximity
                // extremely far or extremely close, and distance below 25, so a distance of 25
                // clears them. On a 1080x1920 display, minSide is 1080.
                int minSide = Math.min(displaySize.x, displaySize.y);
                overlay.arrowTopLeft.updateArrow(new Point(bounds.left, bounds.top), new Point(referenceRegion.left, referenceRegion.top), minSide);
                overlay.arrowTopRight.updateArrow(new Point(bounds.right, bounds.top), new Point(referenceRegion.right, referenceRegion.top), minSide);
                overlay.arrowBottomLeft.updateArrow(new Point(bounds.left, bounds.bottom), new Point(referenceRegion.left, referenceRegion.bottom), minSide);
                overlay.arrowBottomRight.updateArrow(new Point(bounds.right, bounds.bottom), new Point(referenceRegion.right, referenceRegion.bottom), minSide);
            } else {
                overlay.arrowTopLeft.updateArrow(null, null, 0);
                overlay.arrowTopRight.updateArrow(null, null, 0);
                overlay.arrowBottomLeft.updateArrow(null, null, 0);
                overlay.arrowBottomRight.updateArrow(null, null, 0);
            }
        }
    }
}
