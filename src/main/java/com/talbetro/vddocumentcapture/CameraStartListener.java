/*
 * Camera start callback for the capture fragment. It attaches the started camera to the fragment's
 * frame analyzer and creates and initializes the five document detectors. It then switches the
 * preview to pull mode and configures the camera. Once configuration completes, a
 * CaptureStartAction decides whether capture begins. Parameter changes only trigger a layout
 * refresh.
 */
package com.talbetro.vddocumentcapture;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenratro.camera.Camera;
import com.zenratro.camera.CameraAdapter;
import com.zenratro.detect.obj.document.DefaultDocumentDetectorFactory;

public final class CameraStartListener extends CameraAdapter {

    @NonNull
    public final DocumentCaptureFragment owner;

    public CameraStartListener(@NonNull DocumentCaptureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStarted(@NonNull Camera camera) {
        // Only SEARCHING_OBVERSE moves to CALCULATING_AWAITING; preview frames arriving in that
        // state are not analysed until the state moves on.
        if(owner.getGenericDocumentState() == CaptureState.SEARCHING_OBVERSE) {
            owner.setGenericDocumentState(CaptureState.CALCULATING_AWAITING);
        }
        // The camera must be stored on the analyzer before configureCamera below, which reads
        // detectionManager.camera.
        owner.analyzer.camera = camera;
        camera.addCameraListener(owner.analyzer.cameraListener);
        owner.mCameraStarted.set(true);
        DefaultDocumentDetectorFactory detectorFactory = owner.createDetectorFactory();
        DocumentFrameAnalyzer detectionManager = owner.analyzer;
        Context applicationContext = owner.getContext().getApplicationContext();
        // Runs after configureCamera finishes, through the CalculatingFpsAction wrapper.
        CaptureStartAction startAction = new CaptureStartAction(this);
        (detectionManager.anyDocumentAnalyzer = detectorFactory.createAnyDocumentAnalyzer(applicationContext)).initialize();
        (detectionManager.anyDocumentDetector = detectorFactory.createAnyDocumentDetector(applicationContext)).initialize();
        (detectionManager.imageDocumentAnalyzer = detectorFactory.createImageDocumentAnalyzer(applicationContext)).initialize();
        (detectionManager.smartDocumentAnalyzer = detectorFactory.createSmartDocumentAnalyzer(applicationContext)).initialize();
        (detectionManager.imageDocumentDetector = detectorFactory.createImageDocumentDetector(applicationContext)).initialize();
        // In pull mode, frames arrive only when requested, so the analyzer drives the frame rate.
        detectionManager.camera.setPreviewMode(Camera.PreviewMode.PULL);
        detectionManager.configureCamera(new CalculatingFpsAction(detectionManager, startAction));
    }

    @Override
    public void onParametersChanged(@NonNull Camera camera) {
        // Passing null means no follow-up action runs after the layout update.
        owner.updateLayoutThen(null);
    }
}
