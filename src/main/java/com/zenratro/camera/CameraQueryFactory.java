package com.zenratro.camera;

/**
 * Creates the queries that find the cameras of one camera system.
 */
public interface CameraQueryFactory {

    CameraQuery create();
}
