package com.zenratro.camera;

/**
 * Finds the camera that meets the requirements set on the query.
 */
public interface CameraQuery {

    CameraQuery facing(Camera.Facing facing);

    CameraQuery preferAutoFocus(boolean preferAutoFocus);

    Camera execute() throws CameraNotFoundException;
}
