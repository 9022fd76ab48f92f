/*
 * Camera callbacks of the frame controller. Full pictures go to onPictureReceived. Preview frames
 * are analysed while capturing, the next frame is requested while a picture is in progress, and
 * the buffer is then recycled. On a camera error, pending focus and capture work is cleared and
 * the camera is restarted with the current state.
 */
package com.talbetro.vddocumentcapture;

import androidx.annotation.NonNull;

import com.zenratro.camera.Camera;
import com.zenratro.camera.CameraAdapter;
import com.zenratro.camera.picture.Picture;
import com.zenratro.log.Log;
import com.zenratro.logger.Logger;
import com.zenratro.logger.VDLogger;

public final class PreviewCameraListener extends CameraAdapter {

    @NonNull
    public final CameraController processor;

    public PreviewCameraListener(@NonNull CameraController processor) {
        this.processor = processor;
    }

    @Override
    public void onPictureReady(@NonNull Camera camera, @NonNull Picture picture) {
        processor.onPictureReceived(picture);
    }

    @Override
    public void onPreviewReady(@NonNull Camera camera, @NonNull Picture picture) {
        CaptureState state = processor.cameraHost.getGenericDocumentState();

        if(processor.capturing.get()) {
            // Empty pictures and the CALCULATING_AWAITING state are skipped, but the frame is
            // still recycled below.
            if(!picture.isEmpty() && state != CaptureState.CALCULATING_AWAITING) {
                processor.processPicture(picture, state);
            }
        }

        // Preview runs in pull mode, so without this request no further frames arrive.
        if(processor.pictureInProgress.get()) {
            // Ask the camera for the next frame
            camera.requestFrame();
        }

        // Return the frame buffer to the camera for reuse
        camera.recycle(picture);
    }

    @Override
    public void onPreviewStarted(@NonNull Camera camera) {
        // Passing null means no action runs after configuration.
        processor.configureCamera(null);
    }

    @Override
    public void onStarted(@NonNull Camera camera) {
        camera.setPreviewMode(Camera.PreviewMode.PULL);
    }

    @Override
    public void onError(@NonNull Camera camera, Camera.Error error){
        CaptureState state = processor.cameraHost.getGenericDocumentState();

        VDLogger.log(Logger.Tag.CAMERA_ERROR, "in state: %s", state.name());

        // Clears pending focus and capture callbacks and the attempt counter so nothing from
        // before the error runs against the restarted camera.
        processor.readyForCapture.set(false);
        processor.focusHandler.removeCallbacksAndMessages(null);
        processor.captureHandler.removeCallbacksAndMessages(null);
        processor.attempts = 0;
        try {
            // The state read before the restart is handed to StateResetAction.
            processor.cameraHost.restartCamera(new StateResetAction(processor, state));
        }
        catch (Exception e) {
            Log.e("CameraController", e);
            // If the restart itself throws, the user is shown the fallback dialog instead.
            processor.cameraHost.showFallbackDialog();
        }
    }
}
