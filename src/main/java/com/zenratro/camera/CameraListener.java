package com.zenratro.camera;

import android.media.MediaRecorder;

import com.zenratro.camera.picture.Picture;
import com.zenratro.camera.resolution.Resolution;

/**
 * Receives the events of a {@link Camera}.
 */
public interface CameraListener {

    void onAvailable(Camera camera);

    void onError(Camera camera, Camera.Error error);

    void onFocusFinished(Camera camera, boolean isSuccess);

    void onFocusStarted(Camera camera);

    void onLocked(Camera camera);

    void onMediaRecorderInitialized(Camera camera, MediaRecorder recorder);

    void onMediaRecorderStarted(Camera camera, MediaRecorder recorder);

    void onMediaRecorderStopped(Camera camera, MediaRecorder recorder);

    void onParametersChanged(Camera camera);

    void onPictureReady(Camera camera, Picture picture);

    void onPreviewReady(Camera camera, Picture picture);

    void onPreviewStarted(Camera camera);

    void onPreviewStopped(Camera camera);

    void onPreviewSurfaceChanged(Camera camera, Resolution resolution);

    void onReconnected(Camera camera);

    void onReleased(Camera camera);

    void onReoriented(Camera camera);

    void onStarted(Camera camera);

    void onStopped(Camera camera);

    void onUnlocked(Camera camera);
}
