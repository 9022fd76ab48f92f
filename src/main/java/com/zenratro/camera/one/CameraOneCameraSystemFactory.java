package com.zenratro.camera.one;

import com.zenratro.camera.CameraQueryFactory;
import com.zenratro.camera.CameraSystemFactory;

/**
 * The Camera 1 API system: its queries find {@link CameraOneCamera} devices.
 */
public class CameraOneCameraSystemFactory implements CameraSystemFactory {

    @Override
    public CameraQueryFactory createCameraQueryFactory() {
        return CameraOneCameraQuery::new;
    }
}
