package com.talbetro.vddocumentcapture;

import androidx.annotation.NonNull;

import com.zenratro.camera.CameraAction;

public final class CaptureStartAction implements CameraAction {

    @NonNull public final CameraStartListener owner;

    public CaptureStartAction(@NonNull CameraStartListener owner) {
        this.owner = owner;
    }

    @Override
    public void execute(boolean succeeded){
        owner.owner.viewsReady.set(true);
        if (!owner.owner.restartRequested.get()) {
            owner.owner.tryStartCapture();
        } else {
            owner.owner.restartRequested.set(false);
        }
    }

}
