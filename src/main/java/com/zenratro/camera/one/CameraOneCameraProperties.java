package com.zenratro.camera.one;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

import com.zenratro.camera.CameraProperties;
import com.zenratro.camera.parameter.Parameter.FocusMode;
import com.zenratro.camera.resolution.Resolution;

/**
 * The settings of a Camera 1 device, read when the object is made.
 */
class CameraOneCameraProperties implements CameraProperties {

    private final FocusMode focusMode;
    private final Resolution pictureResolution;
    private final Resolution previewResolution;

    CameraOneCameraProperties(Camera camera) {
        Parameters parameters = camera.getParameters();
        String focusModeName = parameters.getFocusMode();
        FocusMode mode = FocusMode.FIXED;
        if (focusModeName != null) {
            try {
                mode = (FocusMode) new CameraOneParameterNameTranslator().translate(FocusMode.class, focusModeName);
            } catch (IllegalStateException e) {
                // A focus mode this library has no name for: the camera does not focus on request
            }
        }
        this.focusMode = mode;
        this.pictureResolution = Resolution.from(parameters.getPictureSize());
        this.previewResolution = Resolution.from(parameters.getPreviewSize());
    }

    @Override
    public FocusMode getFocusMode() {
        return focusMode;
    }

    @Override
    public Resolution getPictureResolution() {
        return pictureResolution;
    }

    @Override
    public Resolution getPreviewResolution() {
        return previewResolution;
    }
}
