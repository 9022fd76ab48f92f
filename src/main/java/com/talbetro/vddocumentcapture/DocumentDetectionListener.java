package com.talbetro.vddocumentcapture;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratro.camera.picture.Picture;
import com.zenratro.detect.spatial.SpatialDetectionResult;
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.AnalysisType;
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the frame analysis and the camera controller report to the capture screen.
 */
public interface DocumentDetectionListener {
    // The detected document's region on screen changed (null: none).
    void onStateChanged(@Nullable Rect region);

    // A picture was taken and checked in the given state.
    void onStateCaptured(@NonNull Picture picture, @NonNull SpatialDetectionResult result, @NonNull CaptureState state);

    // Light blobs found on the document, in screen coordinates.
    void onDocumentsFound(@NonNull ArrayList<Rect> lightBlobs);

    void onDocumentDetected(@NonNull AnalysisType type);

    void onProgress(int progress);

    void onDetectionResults(@Nullable List<String> detectionList);

    void onFps(double fps);

    void onTemplateProximity(@NonNull TemplateProximity templateProximity);
}
