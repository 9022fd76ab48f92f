package com.zenratro.camera;

import com.zenratro.camera.parameter.Parameter.FocusMode;
import com.zenratro.camera.resolution.Resolution;

/**
 * The settings a camera currently works with.
 */
public interface CameraProperties {

    FocusMode getFocusMode();

    Resolution getPictureResolution();

    Resolution getPreviewResolution();
}
