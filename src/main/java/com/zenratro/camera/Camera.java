package com.zenratro.camera;

import android.view.SurfaceView;
import android.view.TextureView;

import com.zenratro.camera.parameter.ParametersBuilder;
import com.zenratro.camera.picture.Picture;

/**
 * A camera device: preview, focus, pictures and video recording. Operations run asynchronously and report through
 * the given {@link CameraAction} and the registered {@link CameraListener} instances.
 */
public interface Camera {

    String LOG_TAG = "Camera";

    enum Error {
        UNKNOWN,
        SERVICE
    }

    enum Facing {
        FRONT,
        BACK
    }

    /**
     * PUSH: every preview frame is delivered; PULL: frames arrive in reusable buffers, one when requested.
     */
    enum PreviewMode {
        PUSH,
        PULL
    }

    void addCameraListener(CameraListener listener);

    void removeCameraListener(CameraListener listener);

    ParametersBuilder createParametersBuilder();

    Facing getFacing();

    String getId();

    PreviewMode getPreviewMode();

    void setPreviewMode(PreviewMode previewMode);

    CameraProperties getProperties();

    boolean isRecording();

    void initializeMediaRecorder();

    void initializeMediaRecorder(MediaRecorderAction action);

    void recycle(Picture picture);

    void reorient(int orientationInDegrees);

    void requestFrame();

    void restartPreview();

    void restartPreview(CameraAction action);

    void setPreviewSurface(SurfaceView surface);

    void setPreviewSurface(TextureView surface);

    void start();

    void start(CameraAction action);

    void startAutoFocus();

    void startAutoFocus(CameraAction action);

    void startMediaRecorder();

    void startMediaRecorder(CameraAction action);

    void startPreview();

    void startPreview(CameraAction action);

    void stop();

    void stop(CameraAction action);

    void stopAutoFocus();

    void stopAutoFocus(CameraAction action);

    void stopMediaRecorder();

    void stopMediaRecorder(CameraAction action);

    void stopPreview();

    void stopPreview(CameraAction action);

    void takePicture();

    void takePicture(int delayInMilliseconds);

    void takePicture(CameraAction action);

    void takePicture(int delayInMilliseconds, CameraAction action);
}
