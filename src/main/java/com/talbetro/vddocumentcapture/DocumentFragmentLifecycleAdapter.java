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
        this.activity.addCapturePermissionListener(this.activity.capturePermissionLogger);
    }

    @Override
    public final void onDestroyed(@NonNull final DasFragment fragment) {
        this.activity.removeCapturePermissionListener(this.activity.capturePermissionLogger);
        this.activity.removeHardwareRequirementListener(this.activity.detectionCallback);
        this.activity.mMainHandler.removeCallbacksAndMessages(null);
        this.activity.mDelaysHandler.removeCallbacksAndMessages(null);
        this.activity.mHelpHandler.removeCallbacksAndMessages(null);
        final HandlerThreadPair handlerThreads = this.activity.mHandleThread;
        HandlerThreadPair.stopThread(handlerThreads.captureThread, handlerThreads.captureHandler);
        handlerThreads.captureThread = null;
        handlerThreads.captureHandler = null;
        HandlerThreadPair.stopThread(handlerThreads.analysisThread, handlerThreads.analysisHandler);
        handlerThreads.analysisThread = null;
        handlerThreads.analysisHandler = null;
        this.activity.loadingDialog = AppUtil.dismiss(this.activity.loadingDialog);
    }

    @Override
    public final void onPaused(@NonNull final DasFragment fragment) {
        this.activity.obverseReady.set(false);
        this.activity.capturing.set(false);
        final CapturePanel capturePanel = this.activity.capturePanel;
        synchronized (capturePanel) {
            capturePanel.captureState.set(-1);
        }
        this.activity.capturePanel.positionPanel(this.activity.getActivity(), this.activity.mReferenceImageRegion, this.activity.mDisplaySize);
        CapturePanel.releaseThreads(this.activity.mHandleThread);

        // Detach from the camera and release every detector
        final DocumentFrameAnalyzer detectionPipeline = this.activity.analyzer;
        final Camera camera = detectionPipeline.camera;
        if (camera != null) {
            camera.removeCameraListener(detectionPipeline.focusCallback);
        }
        final ObjectDetector firstDetector = detectionPipeline.anyDocumentAnalyzer;
        if (firstDetector != null) {
            firstDetector.finish();
        }
        detectionPipeline.anyDocumentAnalyzer = null;
        final ObjectDetector fourthDetector = detectionPipeline.smartDocumentAnalyzer;
        if (fourthDetector != null) {
            fourthDetector.finish();
        }
        detectionPipeline.smartDocumentAnalyzer = null;
        final ObjectDetector fifthDetector = detectionPipeline.imageDocumentDetector;
        if (fifthDetector != null) {
            fifthDetector.finish();
        }
        detectionPipeline.imageDocumentDetector = null;
        final ObjectDetector secondDetector = detectionPipeline.anyDocumentDetector;
        if (secondDetector != null) {
            secondDetector.finish();
        }
        detectionPipeline.anyDocumentDetector = null;
        final ObjectDetector thirdDetector = detectionPipeline.imageDocumentAnalyzer;
        if (thirdDetector != null) {
            thirdDetector.finish();
        }
        detectionPipeline.imageDocumentAnalyzer = null;
    }

    @Override
    public final void onResumed(@NonNull final DasFragment fragment) {
        this.activity.obverseReady.set(true);
        this.activity.resetCapture();
    }

}
