/*
 * Blanks the check screen. It hides the loading bar, buttons, information button, text and image,
 * disables both buttons and drops the bitmap from the image view. It reads the view fields set in
 * onCreateView, so it needs that method to have run first.
 */
package com.talbetro.vddocumentcapture;

import android.view.View;

public final class HideViewsTask implements Runnable {
    public final CheckDocumentFragment fragment;

    public HideViewsTask(CheckDocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.loadingBar.setVisibility(View.INVISIBLE);
        this.fragment.continueButton.setVisibility(View.INVISIBLE);
        this.fragment.repeatButton.setVisibility(View.INVISIBLE);
        this.fragment.informationButton.setVisibility(View.INVISIBLE);
        this.fragment.documentImage.setImageBitmap(null);
        this.fragment.continueButton.setEnabled(false);
        this.fragment.repeatButton.setEnabled(false);
        this.fragment.confirmationText.setVisibility(View.INVISIBLE);
        this.fragment.documentImage.setVisibility(View.INVISIBLE);
    }
}
