/*
 * Bridges a ValueAnimator to a DocumentRectangleOrFace view: once registered as the animator's
 * update listener, each tick calls invalidate so Android schedules a redraw.
 */
package com.talbetro.vddocumentcapture.other;

import android.animation.ValueAnimator;

/* Redraws the overlay on every animation frame. */
public final class FaceInvalidator implements ValueAnimator.AnimatorUpdateListener {
    public final DocumentRectangleOrFace view;

    public FaceInvalidator(DocumentRectangleOrFace documentRectangleOrFace) {
        this.view = documentRectangleOrFace;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.view.invalidate();
    }
}
