package com.zenratro.camera.two;

import com.zenratro.camera.AbstractCameraQuery;
import com.zenratro.camera.CameraNotFoundException;

class CameraTwoCameraQuery extends AbstractCameraQuery<CameraTwoCamera> {

    /**
     * Not implemented for this camera.
     *
     * @return Always null.
     */
    @Override
    public CameraTwoCamera execute() throws CameraNotFoundException {
        // No camera is ever found, yet CameraNotFoundException is never thrown. Callers must check
        // for null.
        return null;
    }
}
