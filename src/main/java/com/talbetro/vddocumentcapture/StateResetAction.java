package com.talbetro.vddocumentcapture;

import com.zenratro.camera.CameraAction;

/**
 * This class implements the {@link CameraAction} interface
 * used to make the camera ready for a new capture and to schedule
 * a retry when the target state needs it.
 */
public final class StateResetAction implements CameraAction {

    public final CameraController controller;
    public final CaptureState targetState;

    public StateResetAction(CameraController controller, CaptureState nextState) {
        this.controller = controller;
        this.targetState = nextState;
    }

    @Override
    public final void execute(boolean successful) {
        // Dialogs are discarded and the capture gate is reopened before any retry, so the retried
        // focus can take a picture.
        controller.cameraHost.discardDialogs();
        controller.readyForCapture.set(true);
        if(targetState.needsRetry){
            controller.scheduleRetry();
        }
    }
}
