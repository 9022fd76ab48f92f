package com.talbetro.vddocumentcapture;

/**
 * Performs one click on the fragment's information button, posted after resume for blurry or
 * bright pictures.
 */
public final class PerformClickRunnable implements Runnable {

    public final CheckDocumentFragment fragment;

    public PerformClickRunnable(CheckDocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Any exception thrown while clicking the button is ignored.
        try {
            fragment.informationButton.performClick();
        } catch (Exception e) {
        }
    }
}
