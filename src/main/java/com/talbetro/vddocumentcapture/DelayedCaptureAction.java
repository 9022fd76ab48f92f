/*
 * Camera action that, whatever the success flag says, asks the controller of its AutoFocusTimeout
 * owner to schedule another attempt.
 */
package com.talbetro.vddocumentcapture;

import androidx.annotation.NonNull;

import com.zenratro.camera.CameraAction;

public final class DelayedCaptureAction implements CameraAction {

    @NonNull
    public final AutoFocusTimeout owner;

    public DelayedCaptureAction(@NonNull AutoFocusTimeout owner) {
        this.owner = owner;
    }

    @Override
    public void execute(boolean succeeded) {
        owner.controller.scheduleRetry();
    }
}
