/*
 * Completion step of the camera start: it marks the fragment's views as loaded, then either starts
 * capture or consumes a pending restart flag.
 */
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
        owner.owner.mViewsLoaded.set(true);
        // While mSendRestartEnd is set, this completion only clears it and does not start capture.
        if (!owner.owner.mSendRestartEnd.get()) {
            owner.owner.tryStartCapture();
        } else {
            owner.owner.mSendRestartEnd.set(false);
        }
    }

}
