package com.talbetro.vddocumentcapture;

import com.zenratro.logger.Logger;
import com.zenratro.logger.VDLogger;

/**
 * This class implements the {@link Runnable} interface.
 * Its {@link Runnable#run()} method is responsible for performing
 * operations after the autofocus timeout, when the camera
 * has not answered the autofocus request.
 */
public final class AutoFocusTimeout implements Runnable {

    public final CameraController controller;

    public AutoFocusTimeout(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // getAndSet claims the busy flag, so if a focus result already set it, this timeout does
        // nothing; only one path acts per attempt.
        if (!controller.autoFocusBusy.getAndSet(true)) {
            VDLogger.log(Logger.Tag.FOCUS_ATTEMPT, "Camera autoFocus didn't respond");
            controller.camera.stopAutoFocus(new DelayedCaptureAction(this));
        }
    }
}
