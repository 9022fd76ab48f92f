package com.talbetro.vddocumentcapture;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zenratro.camera.Camera;
import com.zenratro.detect.obj.ObjectDetector;
import com.zenratro.fragment.DasFragment;
import com.zenratro.fragment.FragmentLifecycleAdapter;
import com.zenratro.util.AppUtil;

public final class DocumentFragmentLifecycleAdapter extends FragmentLifecycleAdapter {

    public final DocumentCaptureFragment activity;

    public DocumentFragmentLifecycleAdapter(@NonNull final DocumentCaptureFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onBeforeCreated(@NonNull final DasFragment fragment, final Bundle savedInstanceState) {
        this.activity.readConfiguration();
    }

    @Override
    public final void onCreated(@NonNull final DasFragment fragment, final Bundle savedInstanceState) {
        this.activity.addHardwareRequirementListener(this.activity.detectionCallback);
        this.activity.addCapturePermissionListener(this.activity.helperAlgorithm);
    }

    @Override
    public final void onDestroyed(@NonNull final DasFragment fragment) {
        this.activity.removeCapturePermissionListener(this.activity.helperAlgorithm);
        this.activity.removeHardwareRequirementListener(this.activity.detectionCallback);
        this.activity.firstHandler.removeCallbacksAndMessages(null);
        this.activity.secondHandler.removeCallbacksAndMessages(null);
        this.activity.thirdHandler.removeCallbacksAndMessages(null);
        final HandlerThreadPair handlerThreads = this.activity.handlerThreads;
        HandlerThreadPair.stopThread(handlerThreads.captureThread, handlerThreads.captureHandler);
        handlerThreads.captureThread = null;
        handlerThreads.captureHandler = null;
        HandlerThreadPair.stopThread(handlerThreads.analysisThread, handlerThreads.analysisHandler);
        handlerThreads.analysisThread = null;
        handlerThreads.analysisHandler = null;
        this.activity.dialog = AppUtil.dismiss(this.activity.dialog);
    }

    @Override
    public final void onPaused(@NonNull final DasFragment fragment) {
        this.activity.obverseReady.set(false);
        this.activity.captureActive.set(false);
        final CapturePanel capturePanel = this.activity.capturePanel;
        synchronized (capturePanel) {
            capturePanel.captureState.set(-1);
        }
        this.activity.capturePanel.positionPanel(this.activity.getActivity(), this.activity.panelBounds, this.activity.panelPoint);
        CapturePanel.releaseThreads(this.activity.handlerThreads);

        // Detach from the camera and release every detector
        final DetectionPipeline detectionPipeline = this.activity.detectionPipeline;
        final Camera camera = detectionPipeline.camera;
        if (camera != null) {
            camera.removeCameraListener(detectionPipeline.cameraListener);
        }
        final ObjectDetector firstDetector = detectionPipeline.firstDetector;
        if (firstDetector != null) {
            firstDetector.finish();
        }
        detectionPipeline.firstDetector = null;
        final ObjectDetector fourthDetector = detectionPipeline.fourthDetector;
        if (fourthDetector != null) {
            fourthDetector.finish();
        }
        detectionPipeline.fourthDetector = null;
        final ObjectDetector fifthDetector = detectionPipeline.fifthDetector;
        if (fifthDetector != null) {
            fifthDetector.finish();
        }
        detectionPipeline.fifthDetector = null;
        final ObjectDetector secondDetector = detectionPipeline.secondDetector;
        if (secondDetector != null) {
            secondDetector.finish();
        }
        detectionPipeline.secondDetector = null;
        final ObjectDetector thirdDetector = detectionPipeline.thirdDetector;
        if (thirdDetector != null) {
            thirdDetector.finish();
        }
        detectionPipeline.thirdDetector = null;
    }

    @Override
    public final void onResumed(@NonNull final DasFragment fragment) {
        this.activity.obverseReady.set(true);
        this.activity.resetCapture();
    }

}
