package com.talbetro.vddocumentcapture;

import androidx.annotation.NonNull;

import com.zenratro.camera.CameraException;
import com.zenratro.fragment.DasFragment;
import com.zenratro.fragment.FragmentExceptionListener;

public final class CameraExceptionListener implements FragmentExceptionListener {

    public final DocumentCaptureFragment fragment;

    public CameraExceptionListener(@NonNull final DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onException(@NonNull final DasFragment fragment, final Throwable throwable) {
        if (throwable instanceof CameraException) {
            this.fragment.runOnUiThread(() -> this.fragment.showFallbackDialog());
        }
    }

}
