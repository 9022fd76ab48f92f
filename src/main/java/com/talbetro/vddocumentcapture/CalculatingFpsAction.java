package com.talbetro.vddocumentcapture;

import com.zenratro.camera.CameraAction;

/**
 * This class implements the {@link CameraAction} interface
 * used to set the capture state to {@link CaptureState#CALCULATING_FPS}
 * when it is awaiting the calculation, before running the next action.
 */
public final class CalculatingFpsAction implements CameraAction {

    public final CameraController controller;
    public final CaptureStartAction nextAction;

    public CalculatingFpsAction(CameraController controller, CaptureStartAction nextAction) {
        this.controller = controller;
        this.nextAction = nextAction;
    }

    @Override
    public final void execute(boolean successful) {
        // Only CALCULATING_AWAITING moves to CALCULATING_FPS; any other state is left as is.
        // nextAction always runs, with the same result flag.
        if(controller.cameraHost.getGenericDocumentState() == CaptureState.CALCULATING_AWAITING){
            controller.cameraHost.setGenericDocumentState(CaptureState.CALCULATING_FPS);
        }
        nextAction.execute(successful);
    }
}
