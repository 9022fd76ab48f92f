package com.talbetro.vddocumentcapture;

import android.view.View;

import androidx.annotation.NonNull;

public final class ShowViewRunnable implements Runnable {

    public final CapturePanel host;

    public ShowViewRunnable(@NonNull final CapturePanel host) {
        this.host = host;
    }

    @Override
    public final void run() {
        this.host.imageView.setVisibility(View.VISIBLE);
    }

}
