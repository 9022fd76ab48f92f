package com.talbetro.vddocumentcapture;

import android.view.View;

import androidx.annotation.NonNull;

public final class HideViewRunnable implements Runnable {

    public final CapturePanel host;

    public HideViewRunnable(@NonNull final CapturePanel host) {
        this.host = host;
    }

    @Override
    public final void run() {
        this.host.imageView.setVisibility(View.GONE);
    }

}
