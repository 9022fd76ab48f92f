package com.talbetro.vddocumentcapture;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zenratro.camera.Camera;
import com.zenratro.detect.obj.ObjectDetector;
import com.zenratro.fragment.DasFragment;
import com.zenratro.fragment.FragmentLifecycleAdapter;
import com.zenratro.util.AppUtil;

public final class DocumentFragmentLifecycleAdapter extends FragmentLifecycleAdapter {

    public final DocumentCaptureFragment fragment;

    public DocumentFragmentLifecycleAdapter(@NonNull final DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBeforeCreated(@NonNull final DasFragment fragment, final Bundle savedInstanceState) {
        this.fragment.readConfiguration();
    }

    @Override
    public final void onCreated(@NonNull final DasFragment fragment, final Bundle savedInstanceState) {
        this.fragment.addHardwareRequirementListener(this.fragment.hardwareRequirementListener);
        this.fragment.addCapturePermissionListener(this.fragment.capturePermissionLogger);
    }

    @Override
    public final void onDestroyed(@NonNull final DasFragment fragment) {
        this.fragment.removeCapturePermissionListener(this.fragment.capturePermissionLogger);
        this.fragment.removeHardwareRequirementListener(this.fragment.hardwareRequirementListener);
        this.fragment.mMainHandler.removeCallbacksAndMessages(null);
        this.fragment.mDelaysHandler.removeCallbacksAndMessages(null);
        this.fragment.mHelpHandler.removeCallbacksAndMessages(null);
        final HandlerThreadPair handlerThreads = this.fragment.mHandleThread;
        HandlerThreadPair.stopThread(handlerThreads.captureThread, handlerThreads.captureHandler);
        handlerThreads.captureThread = null;
        handlerThreads.captureHandler = null;
        HandlerThreadPair.stopThread(handlerThreads.analysisThread, handlerThreads.analysisHandler);
        handlerThreads.analysisThread = null;
        handlerThreads.analysisHandler = null;
        this.fragment.shutterMessagePopup = AppUtil.dismiss(this.fragment.shutterMessagePopup);
    }

    @Override
    public final void onPaused(@NonNull final DasFragment fragment) {
        this.fragment.obverseReady.set(false);
        this.fragment.capturing.set(false);
        final CapturePanel capturePanel = this.fragment.capturePanel;
        synchronized (capturePanel) {
            capturePanel.captureState.set(-1);
        }
        this.fragment.capturePanel.positionPanel(this.fragment.getActivity(), this.fragment.mReferenceImageRegion, this.fragment.mDisplaySize);
        CapturePanel.releaseThreads(this.fragment.mHandleThread);

        // Detach from the camera and release every detector
        final DocumentFrameAnalyzer detectionPipeline = this.fragment.analyzer;
        final Camera camera = detectionPipeline.camera;
        if (camera != null) {
            camera.removeCameraListener(detectionPipeline.cameraListener);
        }
        final ObjectDetector anyDocumentAnalyzer = detectionPipeline.anyDocumentAnalyzer;
        if (anyDocumentAnalyzer != null) {
            anyDocumentAnalyzer.finish();
        }
        detectionPipeline.anyDocumentAnalyzer = null;
        final ObjectDetector smartDocumentAnalyzer = detectionPipeline.smartDocumentAnalyzer;
        if (smartDocumentAnalyzer != null) {
            smartDocumentAnalyzer.finish();
        }
        detectionPipeline.smartDocumentAnalyzer = null;
        final ObjectDetector imageDocumentDetector = detectionPipeline.imageDocumentDetector;
        if (imageDocumentDetector != null) {
            imageDocumentDetector.finish();
        }
        detectionPipeline.imageDocumentDetector = null;
        final ObjectDetector anyDocumentDetector = detectionPipeline.anyDocumentDetector;
        if (anyDocumentDetector != null) {
            anyDocumentDetector.finish();
        }
        detectionPipeline.anyDocumentDetector = null;
        final ObjectDetector imageDocumentAnalyzer = detectionPipeline.imageDocumentAnalyzer;
        if (imageDocumentAnalyzer != null) {
            imageDocumentAnalyzer.finish();
        }
        detectionPipeline.imageDocumentAnalyzer = null;
    }

    @Override
    public final void onResumed(@NonNull final DasFragment fragment) {
        this.fragment.obverseReady.set(true);
        this.fragment.resetCapture();
    }

}
