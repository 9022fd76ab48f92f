/*
 * One focus retry step for the controller, chosen by its attempt counter while a picture is being
 * taken. Three cancels focus; two stops autofocus and takes the picture afterwards; one resets
 * flash and focus. Any other value, including 0, takes the picture at once.
 */
package com.talbetro.vddocumentcapture;

import androidx.annotation.NonNull;

import com.zenratro.logger.Logger;
import com.zenratro.logger.VDLogger;

public final class FocusAttemptRunnable implements Runnable {

    @NonNull
    public final CameraController processor;

    public FocusAttemptRunnable(@NonNull CameraController processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        if (processor.takingPicture.get()) {
            switch (processor.attempts) {
            case 3: {
                processor.cancelFocus();
                break;
            }
            case 2: {
                processor.camera.stopAutoFocus(new TakePictureAfterFocusAction(processor));
                break;
            }
            case 1: {
                processor.resetFlashAndFocus();
                break;
            }
            default: {
                VDLogger.log(Logger.Tag.FOCUS_ATTEMPT, "Last attempt to takePicture.");
                processor.takePicture(0);
                break;
            }
            }
        }
        else {
            // When no picture is being taken, the picture is taken directly, without a retry step.
            processor.takePicture(0);
        }
    }
}
