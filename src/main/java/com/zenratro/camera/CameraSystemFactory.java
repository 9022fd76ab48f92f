package com.zenratro.camera;

/**
 * Entry point to one camera system (Camera 1 or Camera 2).
 */
public interface CameraSystemFactory {

    CameraQueryFactory createCameraQueryFactory();
}
