/*
 * Analyses camera frames for a document according to the capture state. In AWAIT_DOCUMENT, a
 * single detector looks for any candidate and, on a hit, moves the state to CALCULATING_FPS.
 * There, warm-up frames report FPS until the detector finishes warming up. Analysing states run
 * the full sequential detection and report FPS, progress, proximity, light blobs, object data and
 * detection results to the fragment. They also feed the barcode manager and draw or clear the
 * document rectangle. Mapped rectangles are cached through updateVectorSpace, which must run
 * before detectDocument for each frame.
 */
package com.talbetro.vddocumentcapture;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.zenratro.bidicode.BidiCodeManager;
import com.zenratro.camera.Camera;
import com.zenratro.camera.picture.Picture;
import com.zenratro.config.Configuration;
import com.zenratro.config.PropertyNameNotFoundException;
import com.zenratro.detect.Request;
import com.zenratro.detect.obj.ObjectDetector;
import com.zenratro.detect.sequence.SequentialDetectionResult;
import com.zenratro.detect.spatial.SpatialDetectionResult;
import com.zenratro.graphics.Dimension;
import com.zenratro.graphics.Frame;
import com.zenratro.graphics.ImageEncoding;
import com.zenratro.log.Log;
import com.zenratro.logger.Logger;
import com.zenratro.logger.VDLogger;
import com.zenratro.math.geometry.Matrix;
import com.zenratro.math.geometry.Rectangle;
import com.zenratro.math.geometry.VectorSpace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Document-specific processor. It analyses pictures obtained from the camera to detect a document and reads the
 * configuration that drives this behaviour.
 */
public final class DocumentFrameAnalyzer extends CameraController {

    /**
     * Flags shared with the creating fragment: the user's smart-analysis choice, which selects the
     * detector, and two result flags that the first analysed frame turns true.
     */
    public final AtomicBoolean smartAnalysisEnabled;
    public final AtomicBoolean resultReported, resultDelivered;

    /**
     * Cached mapping between frame, viewfinder and reference object; rebuilt only when one of them
     * changes.
     */
    public volatile VectorSpace vectorSpace = null;

    /**
     * Chosen anew by each detectDocument call; processPicture then asks it whether advanced
     * detection is in use.
     */
    public ObjectDetector activeDetector;
    /**
     * These five detectors are created and initialized when the camera starts; detectDocument
     * picks among the analyzers.
     */
    public ObjectDetector anyDocumentAnalyzer;
    public ObjectDetector anyDocumentDetector;
    public ObjectDetector imageDocumentAnalyzer;
    public ObjectDetector smartDocumentAnalyzer;
    public ObjectDetector imageDocumentDetector;

    /**
     * True when the priority setting equals "capture" in any case; passed to the detector as
     * rectangle help.
     */
    public boolean capturePriority;
    public boolean captureBrightsEnabled;
    /**
     * Turns on light-blob detection in the analysing states only; warm-up frames never request it.
     */
    public boolean brightsHelpEnabled;
    public boolean advancedDetectionEnabled;

    public BidiCodeManager bidiCodeManager;
    // Ready to take the next picture once a document is detected
    public final AtomicBoolean resumeReady = new AtomicBoolean(false);
    // Set while a picture of a detected document is being taken
    public final AtomicBoolean detectionPaused = new AtomicBoolean(false);
    // The check screen shows each capture (showdocument): a capture neither ends the process nor starts the reverse
    public boolean captureSuppressed = false;
    // Frames analysed since the last picture
    public int frameCounter = 0;

    /**
     * Viewport and reference object in viewfinder space; written together with vectorSpace and
     * read by detectDocument.
     */
    public volatile Rectangle viewportRect = null;
    public volatile Rectangle referenceObjectRect = null;

    public DocumentFrameAnalyzer(@NonNull DocumentCaptureFragment fragment, @NonNull DocumentCaptureFragment host,
                          @NonNull AtomicBoolean capturing, @NonNull AtomicBoolean smartAnalysisEnabled,
                          @NonNull AtomicBoolean resultReported, @NonNull AtomicBoolean resultDelivered) {
        super(fragment, host, capturing);
        this.smartAnalysisEnabled = smartAnalysisEnabled;
        this.resultReported = resultReported;
        this.resultDelivered = resultDelivered;
    }

    /**
     * Throws PropertyNameNotFoundException on the first missing key; fields assigned before it
     * keep their new values, and the rest keep their old ones.
     */
    public final void applyConfiguration(@NonNull Configuration configuration) throws PropertyNameNotFoundException {
        captureBrightsEnabled = configuration.getBoolean("capturebrightsdetectionenabled");
        brightsHelpEnabled = configuration.getBoolean("brightshelp");
        capturePriority = configuration.getString("priority").equalsIgnoreCase("capture");
        advancedDetectionEnabled = configuration.getBoolean("advanceddetectionenabled");
        configuration.getBoolean("advanceddetectiondeferred");
        // True for the front camera; processPicture then mirrors the detected rectangle
        // horizontally.
        useFixedFocus = configuration.getString("facing").equalsIgnoreCase("front");
        vibrateOnDetect = configuration.getBoolean("onpicturevibration");
        megapixels = configuration.getDouble("megapixels");
        // When set, a capture goes to the check screen instead of ending the process or starting
        // the reverse side.
        captureSuppressed = configuration.getBoolean("showdocument");
        advancedDetectionEnabled = configuration.getBoolean("advanceddetectionenabled");
    }

    /**
     * Process a given image to detect a document.
     *
     * @param picture A preview image perceived by a camera.
     * @param state The current state of the capture process.
     */
    @Override
    public final void processPicture(@NonNull Picture picture, CaptureState state) {
        // Raised on every frame; FocusAttemptRunnable reads it to pick its retry path.
        takingPicture.set(true);

        // States without the detecting flag are not analysed at all.
        if (state.detecting) {
            if (state == CaptureState.AWAIT_DOCUMENT) {
                // First find any document candidate
                Frame frame = picture.toFrame();
                // A fresh list is taken for each request, so later queue changes do not alter it.
                ArrayList objectIdentifiers = cameraHost.mQueueDocumentList.clone();
                VectorSpace vectorSpace = updateVectorSpace(frame.getDimensions());
                Matrix original = vectorSpace.viewfinderSpace();
                // Same viewport and reference mapping as updateVectorSpace, computed here into
                // locals.
                Rectangle viewport = vectorSpace.getViewfinder().times(original);
                Rectangle referenceObject = vectorSpace.getReferenceObject().times(original);

                Request request = new Request.Builder()
                        .frame(frame)
                        .viewport(viewport)
                        .referenceObject(referenceObject)
                        .objectIdentifiers(objectIdentifiers)
                        .mirrored(frame.getEncoding() == ImageEncoding.YUV ? false : camera.getFacing() == Camera.Facing.FRONT)
                        .build();
                // Stays null if the detector throws, which keeps the state unchanged so the next
                // frame retries.
                SpatialDetectionResult spatialDetectionResult = null;
                try {
                    spatialDetectionResult = (SpatialDetectionResult) anyDocumentDetector.request(request);
                } catch (Exception e) {
                    Log.e("DocumentFrameAnalyzer", e);
                }
                // Any non-empty candidate is enough to leave AWAIT_DOCUMENT; its position is not
                // used.
                if (spatialDetectionResult != null && spatialDetectionResult.getCandidate().isNotEmpty()) {
                    cameraHost.setGenericDocumentState(CaptureState.CALCULATING_FPS);
                }
            }
            else if(state == CaptureState.CALCULATING_FPS) {
                // Warm-up frames run the sequential detector without light-blob detection, only to
                // measure FPS.
                boolean capturePriority = this.capturePriority;

                // When starting the capture process we wait for a few frames to calculate the FPS
                if (state.frameListener != null) {
                    updateVectorSpace(picture.toFrame().getDimensions());

                    try {
                        SequentialDetectionResult detectionResult = detectDocument(picture, capturePriority, false);

                        double fps = detectionResult.getFps();

                        fragment.onFps(fps);
                        // When warm-up finishes, the search restarts, which leaves this state.
                        if(detectionResult.getWarmupComplete()) {
                            fragment.restartSearch();
                        }
                    } catch(Exception e) {
                        Log.e("DocumentFrameAnalyzer", e);
                    }
                }
            }
            else if(state.analysing) {
                // Full analysis: rectangle help follows the priority setting, and light-blob
                // detection follows brightsHelpEnabled.
                boolean capturePriority = this.capturePriority;

                boolean brightsHelpEnabled = this.brightsHelpEnabled;

                if(state.frameListener != null) {
                    Frame frame = picture.toFrame();
                    VectorSpace vectorSpace = updateVectorSpace(frame.getDimensions());
                    // The inverse maps detector coordinates back to display coordinates for
                    // drawing.
                    Matrix inverse = vectorSpace.viewfinderSpace().inverse();

                    SequentialDetectionResult detectionResult = null;
                    try {
                        detectionResult = detectDocument(picture, capturePriority, brightsHelpEnabled);
                    } catch (Exception e) {
                        Log.e("DocumentFrameAnalyzer", e);
                        // A failed detection returns early, so the frame counter, the barcode
                        // search and all reports are skipped for this frame.
                        return;
                    }
                    SpatialDetectionResult spatialDetectionResult = detectionResult.getSpatialDetectionResult();
                    Rectangle candidate = spatialDetectionResult.getCandidate();
                    boolean hasCandidate = candidate.isNotEmpty();
                    if (hasCandidate) {
                        // Only a non-empty candidate is transformed; an empty one is left as is.
                        candidate = candidate.times(inverse);
                    }
                    boolean lbDetected = spatialDetectionResult.getLightBlobDetected();

                    double fps = detectionResult.getFps();
                    // Progress is rounded to the nearest integer; for example, 42.6 becomes 43.
                    int progress = (int) Math.round(detectionResult.getProgress());

                    fragment.onFps(fps);
                    fragment.onProgress(progress);
                    fragment.onTemplateProximity(detectionResult.getProximity());

                    // Present the Bounding boxes for all LightBlobs
                    if (lbDetected) {
                        // Each light blob is mapped to display space the same way as the
                        // candidate.
                        ArrayList<Rect> blobs = new ArrayList<>();
                        for (Rectangle lightBlob : spatialDetectionResult.getLightBlobs()) {
                            blobs.add(lightBlob.times(inverse).toRect());
                        }
                        fragment.onDocumentsFound(blobs);
                    }

                    frameCounter++;
                    // Hand the frame to the barcode search of the face being captured
                    bidiCodeManager.searchBidiCodesInFrame(picture.getBuffer(), picture.getResolution().width,
                            picture.getResolution().height, state.reverse ? 1 : 0, cameraHost.mQueueDocumentList.clone());
                    // An empty object-data string reports nothing.
                    String objectInfo = detectionResult.getObjectData();
                    if (!objectInfo.isEmpty()) {
                        fragment.onDetectionResults(Arrays.asList(objectInfo));
                    }

                    if (detectionResult.getObjectDetected()) {
                        fragment.onDocumentDetected(detectionResult.getAnalysisType());
                    }

                    // Only the first analysed frame flips these flags; later compareAndSet calls
                    // leave them true.
                    resultDelivered.compareAndSet(false, true);
                    resultReported.compareAndSet(false, true);

                    // Reflects the detector that detectDocument chose for this frame.
                    boolean advancedDetectionInUse = activeDetector.isIntelligent();

                    if (!hasCandidate) {
                        VDLogger.log(Logger.Tag.ON_PREVIEW_FRAME, "Document not detected with progress: %d", progress);

                        // An empty result tells the host there is no rectangle, by passing null.
                        if (advancedDetectionInUse) {
                            DocumentCaptureFragment host = cameraHost;
                            synchronized (host) {
                                host.onStateChanged(null);
                            }
                        }

                        // Drawing null clears the rectangle from the previous frame.
                        if (cameraHost.drawRectangle) {
                            cameraHost.capturePanel.drawDocumentRect(null);
                        }
                    } else {
                        VDLogger.log(Logger.Tag.ON_PREVIEW_FRAME, "Document detected with progress: %d", progress);

                        Rect rect = candidate.toRect();

                        // Horizontal mirror across the display width; for example, with width
                        // 1080, left 100 and right 400 become left 680 and right 980. Top and
                        // bottom stay the same.
                        if (useFixedFocus) {
                            Point displaySize = fragment.getCorrectedDisplaySize();
                            int left = rect.left;
                            int top = rect.top;
                            int right = rect.right;
                            int bottom = rect.bottom;
                            rect = new Rect(displaySize.x - right, top, displaySize.x - left, bottom);
                        }

                        if (cameraHost.drawRectangle) {
                            cameraHost.capturePanel.drawDocumentRect(rect);
                        }

                        if (advancedDetectionInUse) {
                            cameraHost.onStateChanged(rect);
                        }
                    }
                }
            }
        }
    }

    /**
     * A document was detected: focus and take its picture, once.
     */
    public final void resumeAnalysis() {
        // Only a caller that finds resumeReady true proceeds, and it sets the flag back to false,
        // so one detection leads to one picture.
        if (resumeReady.compareAndSet(true, false)) {
            detectionPaused.set(true);
            // Resets the counter that FocusAttemptRunnable switches on.
            attempts = 0;
            readyForCapture.set(true);
            startFocusWithTimeout(true);
        }
    }

    @NonNull
    public final SequentialDetectionResult detectDocument(@NonNull Picture picture, boolean rectangleHelpEnabled, boolean lightBlobDetectionEnabled) {

        boolean selectedByUser = smartAnalysisEnabled.get();

        // Advanced detection on with the user's choice selects anyDocumentAnalyzer; advanced
        // detection on without it selects smartDocumentAnalyzer; advanced detection off selects
        // imageDocumentAnalyzer.
        activeDetector = advancedDetectionEnabled
                ? selectedByUser
                ? anyDocumentAnalyzer
                : smartDocumentAnalyzer
                : imageDocumentAnalyzer;

        Frame frame = picture.toFrame();
        ArrayList objectIdentifiers = cameraHost.mQueueDocumentList.clone();
        // viewportRect and referenceObjectRect come from the last updateVectorSpace call and are
        // null until that has run.
        Request request = new Request.Builder()
                .frame(frame)
                .viewport(viewportRect)
                .referenceObject(referenceObjectRect)
                .objectIdentifiers(objectIdentifiers)
                .detectLightBlobs(lightBlobDetectionEnabled)
                .rectangleHelp(rectangleHelpEnabled)
                .mirrored(frame.getEncoding() == ImageEncoding.YUV
                        ? false
                        : camera.getFacing() == Camera.Facing.FRONT)
                .build();

        // A result of another type throws ClassCastException, which processPicture catches and
        // logs.
        return (SequentialDetectionResult) activeDetector.request(request);
    }

    /**
     * Synchronized so that vectorSpace and the two cached rectangles are replaced together.
     */
    public final synchronized VectorSpace updateVectorSpace(@NonNull Dimension frameDimensions) {
        Point viewfinderSize = fragment.getCorrectedDisplaySize();

        Rectangle frame = Rectangle.from(frameDimensions.toPoint().toPoint());
        Rectangle referenceObject = Rectangle.from(fragment.mReferenceImageRegion);
        Rectangle viewfinder = Rectangle.from(viewfinderSize);

        // If no initialized yet or parameters have changed, let's calculate them again
        if (vectorSpace == null
                || !vectorSpace.getFrame().equals(frame)
                || !vectorSpace.getReferenceObject().equals(referenceObject)
                || !vectorSpace.getViewfinder().equals(viewfinder)) {
            vectorSpace = new VectorSpace.Builder()
                    .frame(frame)
                    .viewfinder(viewfinder)
                    .referenceObject(referenceObject)
                    .build();
            Matrix original = vectorSpace.viewfinderSpace();
            viewportRect = vectorSpace.getViewfinder().times(original);
            referenceObjectRect = vectorSpace.getReferenceObject().times(original);
        }

        return vectorSpace;
    }

}
