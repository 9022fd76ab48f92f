package com.talbetro.vddocumentcapture;

import com.zenratro.camera.CameraAction;

/**
 * This interface defines a method which can restart the mobile camera.
 */
public interface CameraRestarter {
    /**
     * Performs a restart on the mobile camera.
     *
     * @param restartCameraAction A {@link CameraAction}
     * object to be executed after the restart operation.
     */
    void restartCamera(CameraAction restartCameraAction);
}
