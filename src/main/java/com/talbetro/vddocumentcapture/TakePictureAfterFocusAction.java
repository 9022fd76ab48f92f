/*
 * Runs after autofocus stops: it switches the camera back to the continuous focus modes, logs the
 * focus mode and takes the picture.
 */
package com.talbetro.vddocumentcapture;

import androidx.annotation.NonNull;

import com.zenratro.camera.CameraAction;
import com.zenratro.camera.CameraProperties;
import com.zenratro.logger.Logger;
import com.zenratro.logger.VDLogger;

public final class TakePictureAfterFocusAction implements CameraAction {
    @NonNull
    public final CameraController processor;

    public TakePictureAfterFocusAction(@NonNull CameraController processor) {
        this.processor = processor;
    }

    @Override
    public void execute(final boolean ignored) {
        CameraProperties properties = processor.camera.getProperties();
        // Passing null means no action runs after the focus modes are applied.
        processor.applyFocusModes(processor.continuousFocusModes, null);
        VDLogger.log(Logger.Tag.FOCUS_ATTEMPT, "TakePicture with focus mode: %s",
                properties.getFocusMode().name());
        // Uses a delay argument of 600, whereas the other capture paths pass 0.
        processor.takePicture(600);
    }
}
