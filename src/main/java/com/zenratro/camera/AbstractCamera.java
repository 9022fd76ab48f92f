package com.zenratro.camera;

import android.media.MediaRecorder;

import com.zenratro.camera.picture.Picture;
import com.zenratro.camera.resolution.Resolution;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class of the cameras: facing, rotations, preview mode, recording state and the listeners it notifies.
 */
public abstract class AbstractCamera implements Camera {

    protected final List<CameraListener> cameraListenerList = new CopyOnWriteArrayList<>();

    protected final AtomicBoolean recording = new AtomicBoolean(false);

    protected volatile PreviewMode previewMode = PreviewMode.PULL;

    private volatile Facing facing = Facing.BACK;
    private volatile int pictureRotation = 0;
    private volatile int sensorOrientation = 0;
    private volatile int sensorRotation = 0;

    @Override
    public void addCameraListener(CameraListener listener) {
        if (listener != null && !cameraListenerList.contains(listener)) {
            cameraListenerList.add(listener);
        }
    }

    @Override
    public void removeCameraListener(CameraListener listener) {
        cameraListenerList.remove(listener);
    }

    @Override
    public Facing getFacing() {
        return facing;
    }

    protected void setFacing(Facing facing) {
        this.facing = facing;
    }

    public boolean isFacingFront() {
        return facing == Facing.FRONT;
    }

    @Override
    public PreviewMode getPreviewMode() {
        return previewMode;
    }

    @Override
    public void setPreviewMode(PreviewMode previewMode) {
        this.previewMode = previewMode;
    }

    @Override
    public boolean isRecording() {
        return recording.get();
    }

    /**
     * @return The clockwise rotation, in degrees, that makes a picture upright.
     */
    public int getPictureRotation() {
        return pictureRotation;
    }

    protected void setPictureRotation(int pictureRotation) {
        this.pictureRotation = pictureRotation;
    }

    public int getSensorOrientation() {
        return sensorOrientation;
    }

    protected void setSensorOrientation(int sensorOrientation) {
        this.sensorOrientation = sensorOrientation;
    }

    public int getSensorRotation() {
        return sensorRotation;
    }

    protected void setSensorRotation(int sensorRotation) {
        this.sensorRotation = sensorRotation;
    }

    protected void fireOnAvailable() {
        for (CameraListener listener : cameraListenerList) listener.onAvailable(this);
    }

    protected void fireOnError(Error error) {
        for (CameraListener listener : cameraListenerList) listener.onError(this, error);
    }

    protected void fireOnFocusFinished(boolean success) {
        for (CameraListener listener : cameraListenerList) listener.onFocusFinished(this, success);
    }

    protected void fireOnFocusStarted() {
        for (CameraListener listener : cameraListenerList) listener.onFocusStarted(this);
    }

    protected void fireOnMediaRecorderInitialized(MediaRecorder recorder) {
        for (CameraListener listener : cameraListenerList) listener.onMediaRecorderInitialized(this, recorder);
    }

    protected void fireOnMediaRecorderStarted(MediaRecorder recorder) {
        for (CameraListener listener : cameraListenerList) listener.onMediaRecorderStarted(this, recorder);
    }

    protected void fireOnMediaRecorderStopped(MediaRecorder recorder) {
        for (CameraListener listener : cameraListenerList) listener.onMediaRecorderStopped(this, recorder);
    }

    protected void fireOnParametersChanged() {
        for (CameraListener listener : cameraListenerList) listener.onParametersChanged(this);
    }

    protected void fireOnPictureReady(Picture picture) {
        for (CameraListener listener : cameraListenerList) listener.onPictureReady(this, picture);
    }

    protected void fireOnPreviewReady(Picture picture) {
        for (CameraListener listener : cameraListenerList) listener.onPreviewReady(this, picture);
    }

    protected void fireOnPreviewStarted() {
        for (CameraListener listener : cameraListenerList) listener.onPreviewStarted(this);
    }

    protected void fireOnPreviewStopped() {
        for (CameraListener listener : cameraListenerList) listener.onPreviewStopped(this);
    }

    protected void fireOnPreviewSurfaceChanged(Resolution resolution) {
        for (CameraListener listener : cameraListenerList) listener.onPreviewSurfaceChanged(this, resolution);
    }

    protected void fireOnReoriented() {
        for (CameraListener listener : cameraListenerList) listener.onReoriented(this);
    }

    protected void fireOnStarted() {
        for (CameraListener listener : cameraListenerList) listener.onStarted(this);
    }

    protected void fireOnStopped() {
        for (CameraListener listener : cameraListenerList) listener.onStopped(this);
    }
}
