package com.zenratro.camera;

/**
 * The screen has no surface on which the camera can show its preview.
 */
public class NoPreviewSurfaceAvailableException extends CameraException {

    public NoPreviewSurfaceAvailableException(String cameraId) {
        super(String.format("No preview surface available for camera \"%s\".", cameraId));
    }
}
