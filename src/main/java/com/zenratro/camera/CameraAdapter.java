package com.zenratro.camera;

import android.media.MediaRecorder;

import com.zenratro.camera.picture.Picture;
import com.zenratro.camera.resolution.Resolution;

/**
 * A {@link CameraListener} that ignores every event; subclasses override the ones they need.
 */
public abstract class CameraAdapter implements CameraListener {

    @Override
    public void onAvailable(Camera camera) {
    }

    @Override
    public void onError(Camera camera, Camera.Error error) {
    }

    @Override
    public void onFocusFinished(Camera camera, boolean isSuccess) {
    }

    @Override
    public void onFocusStarted(Camera camera) {
    }

    @Override
    public void onLocked(Camera camera) {
    }

    @Override
    public void onMediaRecorderInitialized(Camera camera, MediaRecorder recorder) {
    }

    @Override
    public void onMediaRecorderStarted(Camera camera, MediaRecorder recorder) {
    }

    @Override
    public void onMediaRecorderStopped(Camera camera, MediaRecorder recorder) {
    }

    @Override
    public void onParametersChanged(Camera camera) {
    }

    @Override
    public void onPictureReady(Camera camera, Picture picture) {
    }

    @Override
    public void onPreviewReady(Camera camera, Picture picture) {
    }

    @Override
    public void onPreviewStarted(Camera camera) {
    }

    @Override
    public void onPreviewStopped(Camera camera) {
    }

    @Override
    public void onPreviewSurfaceChanged(Camera camera, Resolution resolution) {
    }

    @Override
    public void onReconnected(Camera camera) {
    }

    @Override
    public void onReleased(Camera camera) {
    }

    @Override
    public void onReoriented(Camera camera) {
    }

    @Override
    public void onStarted(Camera camera) {
    }

    @Override
    public void onStopped(Camera camera) {
    }

    @Override
    public void onUnlocked(Camera camera) {
    }
}
