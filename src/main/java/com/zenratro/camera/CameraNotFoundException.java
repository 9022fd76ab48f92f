package com.zenratro.camera;

/**
 * No camera meets the requirements of a {@link CameraQuery}.
 */
public class CameraNotFoundException extends CameraException {

    public CameraNotFoundException(String message) {
        super(message);
    }
}
