package com.zenratro.camera;

/**
 * Runs once an asynchronous camera operation has finished.
 */
public interface CameraAction {

    void execute(boolean success);
}
