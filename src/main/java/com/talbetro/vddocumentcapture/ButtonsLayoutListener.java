/*
 * Sizes the continue and repeat buttons to a fraction of the document image width once layout is
 * done. It then shows and enables both buttons and removes itself from the root view's observer.
 */
package com.talbetro.vddocumentcapture;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ButtonsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CheckDocumentFragment fragment;

    public ButtonsLayoutListener(CheckDocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        float newWidth = this.fragment.documentImage.getWidth();
        // The width is read at layout time because a view reports 0 until it has been laid out,
        // and the cast truncates toward zero.
        int buttonsWidth = (int) (newWidth / this.fragment.buttonsWidthDivisor);

        this.fragment.continueButton.setWidth(buttonsWidth);
        this.fragment.continueButton.invalidate();
        this.fragment.continueButton.requestLayout();

        this.fragment.repeatButton.setWidth(buttonsWidth);
        this.fragment.repeatButton.invalidate();
        this.fragment.repeatButton.requestLayout();

        this.fragment.continueButton.setVisibility(View.VISIBLE);
        this.fragment.repeatButton.setVisibility(View.VISIBLE);

        this.fragment.continueButton.setEnabled(true);
        this.fragment.repeatButton.setEnabled(true);

        this.fragment.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
