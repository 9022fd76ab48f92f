package com.talbetro.vddocumentcapture;

import android.view.View;

public final class HideViewsTask implements Runnable {
    public final CheckDocumentFragment activity;

    public HideViewsTask(CheckDocumentFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.loadingBar.setVisibility(View.INVISIBLE);
        this.activity.continueButton.setVisibility(View.INVISIBLE);
        this.activity.repeatButton.setVisibility(View.INVISIBLE);
        this.activity.informationButton.setVisibility(View.INVISIBLE);
        this.activity.documentImage.setImageBitmap(null);
        this.activity.continueButton.setEnabled(false);
        this.activity.repeatButton.setEnabled(false);
        this.activity.confirmationText.setVisibility(View.INVISIBLE);
        this.activity.documentImage.setVisibility(View.INVISIBLE);
    }
}
