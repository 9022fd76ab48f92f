/*
 * Drives the document camera through focus, shutter and picture analysis. A focus round posts an
 * AutoFocusTimeout and starts autofocus; success takes a picture, and failure counts an attempt
 * and posts a FocusAttemptRunnable. Each picture becomes a detection request for the first queued
 * document. It is retaken while it is blurry and attempts stay at most 3; otherwise it goes to the
 * host once continuous focus is restored. The attempts, autoFocusBusy and readyForCapture fields
 * are shared between these callbacks and the Runnable and CameraAction classes that call back in.
 */
package com.talbetro.vddocumentcapture;

import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.zenratro.camera.Camera;
import com.zenratro.camera.CameraAction;
import com.zenratro.camera.CameraProperties;
import com.zenratro.camera.parameter.Parameter;
import com.zenratro.camera.parameter.ParametersBuilder;
import com.zenratro.camera.picture.Picture;
import com.zenratro.camera.resolution.Resolution;
import com.zenratro.detect.Request;
import com.zenratro.detect.spatial.SpatialDetectionResult;
import com.zenratro.graphics.Frame;
import com.zenratro.graphics.ImageEncoding;
import com.zenratro.log.Log;
import com.zenratro.logger.Logger;
import com.zenratro.logger.VDLogger;
import com.zenratro.math.geometry.Matrix;
import com.zenratro.math.geometry.Rectangle;
import com.zenratro.math.geometry.VectorSpace;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is the abstract class which controls the main camera, this
 * includes focussing, applying focus mode, taking pictures and
 * handing the captured picture to the capture fragment.
 */
public abstract class CameraController {

    public final DocumentCaptureFragment fragment;
    public final DocumentCaptureFragment cameraHost;
    public final AtomicBoolean capturing;
    /**
     * Both are set from outside the constructor. The focus and capture methods dereference camera,
     * while a null vibrator only skips vibration.
     */
    public Camera camera;
    public Vibrator vibrator;

    public final List continuousFocusModes = Arrays.asList(Parameter.FocusMode.CONTINUOUS_PICTURE, Parameter.FocusMode.AUTO);
    public final List fixedFocusModes = Arrays.asList(Parameter.FocusMode.INFINITY, Parameter.FocusMode.FIXED);

    /**
     * Both handlers use the no-argument constructor, so the controller must be created on a thread
     * with a Looper, and posts run on that thread. focusHandler holds only focus timeouts and is
     * cleared when a result arrives or focus is stopped.
     */
    public final Handler focusHandler;
    public final Handler captureHandler;

    /**
     * Raised by scheduleRetry on each focus failure or blurry picture; blurry pictures stop being
     * retaken once it passes 3.
     */
    public volatile int attempts = 0;

    /**
     * AutoFocusTimeout acts only if it flips this from false to true, so a timeout that fires
     * after a focus result was handled does nothing. restartFocus and resetFlashAndFocus clear it
     * before a new round.
     */
    public final AtomicBoolean autoFocusBusy = new AtomicBoolean(false);
    public final AtomicBoolean pictureInProgress = new AtomicBoolean(false);

    public Resolution captureResolution = null;
    public Resolution previewResolution = null;

    public final Resolution preferredResolution = Resolution.OPTIMAL_ASPECT_RATIO;

    public final AtomicBoolean takingPicture = new AtomicBoolean(false);
    /**
     * Gate for takePicture: it is cleared when a picture is requested so that further requests are
     * ignored, and set again when a blurry picture is retaken.
     */
    public final AtomicBoolean readyForCapture = new AtomicBoolean(true);

    /**
     * When true, configuration uses the fixed focus modes with zoom level 24, and applyFocusModes
     * leaves the focus mode alone and only runs its callback.
     */
    public boolean useFixedFocus = false;
    public boolean vibrateOnDetect = false;
    public boolean alternateMode = false;
    public double megapixels = 8D;

    public final PreviewCameraListener cameraListener = new PreviewCameraListener(this);

    public CameraController(DocumentCaptureFragment fragment, DocumentCaptureFragment cameraHost, AtomicBoolean capturing) {
        this.fragment = fragment;
        this.capturing = capturing;
        this.cameraHost = cameraHost;
        focusHandler = new Handler();
        captureHandler = new Handler();
    }

    /**
     * Completion of cancelFocus: clears the busy flag, switches to AUTO focus, then starts a new
     * round through startFocusRetry.
     */
    public final void restartFocus (boolean result) {
        autoFocusBusy.set(false);
        CameraAction resetCallback = this::startFocusRetry;
        applyFocusModes(Arrays.asList(Parameter.FocusMode.AUTO), resetCallback);
    }

    /**
     * The busy flag is set and timeouts are removed before anything else, so AutoFocusTimeout
     * cannot also act on this round; onFocusDone handles its rounds the same way.
     */
    public final void onFocusResult(boolean result) {
        autoFocusBusy.set(true);
        focusHandler.removeCallbacksAndMessages(null);
        camera.stopAutoFocus();
        if (result) {
            CameraProperties properties = camera.getProperties();
            VDLogger.log(Logger.Tag.FOCUS_ATTEMPT, "onAutoFocus success. TakePicture with focus mode: %s", properties.getFocusMode().name());
            takePicture(0);
        } else {
            scheduleRetry();
            VDLogger.log(Logger.Tag.FOCUS_ATTEMPT, "onAutoFocus failure.");
        }
    }

    /**
     * Posting the 1500 ms timeout before starting autofocus covers a camera that never answers;
     * the argument is ignored.
     */
    public final void startFocusWithTimeout(boolean result) {
        focusHandler.postDelayed(new AutoFocusTimeout(this), 1500);
        camera.startAutoFocus(this::onFocusResult);
    }

    /**
     * With fixed focus the callback runs at once. With no camera, or if building or applying
     * throws, nothing is applied and this method does not run the callback; any exception is only
     * logged.
     */
    public final void applyFocusModes(List focusModeList, CameraAction resetCallback) {
        // Only apply the focus modes if the fixed focus hasn't been used
        if (useFixedFocus) {
            if (resetCallback != null) {
                resetCallback.execute(true);
            }
        } else {
            try {
                if (camera != null) {
                    camera.createParametersBuilder()
                            .setFocusMode(focusModeList)
                            .build()
                            .apply(resetCallback);
                }
            } catch (Exception e) {
                Log.e("CameraController", e);
            }
        }
    }

    /**
     * Each call raises attempts by one and posts a FocusAttemptRunnable on captureHandler after
     * 100 ms.
     */
    public final void scheduleRetry(){
        attempts++;
        captureHandler.postDelayed(new FocusAttemptRunnable(this), 100);
    }

    public final void startFocusRetry(boolean result) {
        focusHandler.postDelayed(new AutoFocusTimeout(this), 1500);
        camera.startAutoFocus(this::onFocusDone);
    }

    /**
     * Flash and focus are changed only after the camera confirms that autofocus stopped, and then
     * a timed round starts; unlike applyFocusModes, this ignores useFixedFocus.
     */
    public final void resetFlashAndFocus() {
        focusHandler.removeCallbacksAndMessages(null);
        camera.stopAutoFocus(result -> {
            autoFocusBusy.set(false);
            CameraAction afterFocus = this::startFocusWithTimeout;
            camera.createParametersBuilder()
                            .setFlashMode(Parameter.FlashMode.OFF)
                            .setFocusMode(Parameter.FocusMode.AUTO)
                            .build()
                            .apply(afterFocus);
        });
    }

    public final void onFocusDone(boolean result) {
        autoFocusBusy.set(true);
        focusHandler.removeCallbacksAndMessages(null);
        camera.stopAutoFocus();
        if (result) {
            CameraProperties properties = camera.getProperties();
            VDLogger.log(Logger.Tag.FOCUS_ATTEMPT, "onAutoFocus success. TakePicture with focus mode: %s", properties.getFocusMode().name());
            takePicture(0);
        } else {
            scheduleRetry();
            VDLogger.log(Logger.Tag.FOCUS_ATTEMPT, "onAutoFocus failure.");
        }
    }

    public final void cancelFocus() {
        focusHandler.removeCallbacksAndMessages(null);
        camera.stopAutoFocus(this::restartFocus);
    }

    public final void configureCamera(CalculatingFpsAction afterCamera) {
        // define resolution strategies
        MaxPixelsResolutionStrategy captureResolutionStrategy = new MaxPixelsResolutionStrategy((float) megapixels);
        ClosestAspectResolutionStrategy previewResolutionStrategy = new ClosestAspectResolutionStrategy();

        Resolution.findOptimalResolutionForMegapixels((float) megapixels);

        ParametersBuilder parametersBuilder = camera.createParametersBuilder()
                .setCaptureResolutionSelectionStrategy(captureResolutionStrategy)
                .setColorEffectMode(Parameter.ColorEffectMode.NONE)
                .setFlashMode(Parameter.FlashMode.OFF)
                .setPreferredCaptureResolution(preferredResolution)
                .setCaptureMode(Parameter.CaptureMode.PICTURE)
                .setPreferredPreviewResolution(preferredResolution)
                .setPreviewResolutionSelectionStrategy(previewResolutionStrategy)
                .setSceneMode(Parameter.SceneMode.NONE)
                .setWhiteBalanceMode(Parameter.WhiteBalanceMode.NONE);

        if (useFixedFocus) {
            parametersBuilder.setFocusMode(fixedFocusModes)
                    .setZoomLevel(24);
        } else {
            parametersBuilder.setFocusMode(continuousFocusModes);
        }

        parametersBuilder.build();
        Resolution selectedPreviewResolution = parametersBuilder.getSelectedPreviewResolution();
        Resolution selectedPictureResolution = parametersBuilder.getSelectedPictureResolution();

        // Cached resolutions are replaced and logged only when either selection differs in format
        // from the stored one, so reconfiguring with the same result logs nothing.
        if (!selectedPreviewResolution.isEqualFormat(previewResolution) || !selectedPictureResolution.isEqualFormat(captureResolution)) {
            captureResolution = selectedPictureResolution;
            previewResolution = selectedPreviewResolution;
            VDLogger.log(
                    Logger.Tag.OPEN_CAMERA,
                    "Preview size: %dx%d; Capture size: %dx%d",
                    selectedPreviewResolution.width,
                    previewResolution.height,
                    captureResolution.width,
                    captureResolution.height);
        }

        parametersBuilder.apply(afterCamera);
    }

    /**
     * A rotation of 0 calls the camera's default takePicture; any other value is passed on.
     */
    public final void takePicture(int rotation) {
        if (!readyForCapture.get()) return;

        takingPicture.set(false);
        readyForCapture.set(false);
        VDLogger.log(Logger.Tag.CAMERA_TAKE_PICTURE, "Calling mCamera.takePicture with ATTEMPTS: %d", attempts);
        if (rotation == 0) {
            camera.takePicture();
        } else {
            camera.takePicture(rotation);
        }
    }

    public abstract void processPicture(Picture picture, CaptureState state);

    /**
     * The controller must also be a DocumentFrameAnalyzer, or the cast below throws
     * ClassCastException; empty pictures are dropped before any state changes.
     */
    public final void onPictureReceived(Picture picture) {
        if (picture.isEmpty()) return;
        cameraHost.capturePanel.reset();
        String[] documentIds = new String[1];
        DocumentFrameAnalyzer controller = (DocumentFrameAnalyzer) this;
        Frame frame = Frame.createRgb(picture.getBitmap(), picture.getRotation());
        controller.cameraHost.getGenericDocumentState();
        VectorSpace space = controller.updateVectorSpace(frame.getDimensions());
        Matrix matrix = space.viewfinderSpace();
        Rectangle viewport = space.getViewfinder().times(matrix);
        Rectangle referenceObject = space.getReferenceObject().times(matrix);
        // Only the first id in the host's document queue is requested and searched for.
        documentIds[0] = controller.cameraHost.mQueueDocumentList.first();
        List identifiers = Arrays.asList(documentIds);
        Request request = new Request.Builder()
                .frame(frame)
                .viewport(viewport)
                .referenceObject(referenceObject)
                .objectIdentifiers(identifiers)
                .mirrored(frame.getEncoding() != ImageEncoding.YUV && controller.camera.getFacing() == Camera.Facing.FRONT)
                .outOfFocusDetectionEnabled(true)
                .detectLightBlobs(controller.captureBrightsEnabled)
                .build();
        SpatialDetectionResult result = (SpatialDetectionResult) controller.imageDocumentDetector.request(request);
        // Search the picture for the barcodes of the face being captured
        controller.bidiCodeManager.searchBidiCodesInBitmapFrame(picture.getBitmap(),
                cameraHost.getGenericDocumentState().reverse ? 1 : 0, identifiers);
        // Stored before any retry, so CaptureResultBroadcaster sends it as the blurry extra.
        boolean outOfFocus = result.getOutOfFocus();
        cameraHost.pictureOutOfFocus.set(outOfFocus);
        // Blurry pictures are retaken a limited number of times
        if (outOfFocus && attempts <= 3) {
            // With attempts at 3, a blurry picture is retaken and attempts becomes 4, so the next
            // blurry one passes on flagged as blurry. readyForCapture is restored first because
            // takePicture returns at once while it is false.
            readyForCapture.set(true);
            scheduleRetry();
            return;
        }
        if (vibrateOnDetect) {
            Vibrator vibrator = this.vibrator;
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.vibrator.vibrate(VibrationEffect.createOneShot(150L, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    this.vibrator.vibrate(150L);
                }
            }
        }
        // The state is read when this runs, after continuous focus is reapplied, not when the
        // picture arrived.
        CameraAction afterFocus = successful -> {
            CaptureState state = cameraHost.getGenericDocumentState();
            cameraHost.onStateCaptured(picture, result, state);
        };
        // With fixed focus the host gets the picture straight away.
        applyFocusModes(Arrays.asList(Parameter.FocusMode.CONTINUOUS_PICTURE), afterFocus);
    }
}
