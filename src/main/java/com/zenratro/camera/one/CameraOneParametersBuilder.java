/*
 * Collects camera settings requested through the inherited builder fields and checks each one
 * against what the legacy android.hardware.Camera reports as supported before writing it into one
 * Camera.Parameters snapshot. The snapshot is taken once, in the constructor, from the wrapped
 * CameraOneCamera. build() runs every apply step on that snapshot and logs the preview frame-rate
 * state; values that are missing, out of range or unsupported are logged and left unchanged.
 * Nothing reaches the device until apply() passes the snapshot back to the camera, so the expected
 * order is setters, then build(), then apply().
 */
package com.zenratro.camera.one;

import static com.zenratro.camera.Camera.LOG_TAG;

import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;

import com.zenratro.camera.CameraAction;
import com.zenratro.camera.MeteringArea;
import com.zenratro.camera.parameter.AbstractParametersBuilder;
import com.zenratro.camera.parameter.Parameter;
import com.zenratro.camera.parameter.ParameterNameTranslator;
import com.zenratro.camera.parameter.ParametersBuilder;
import com.zenratro.camera.resolution.Resolution;
import com.zenratro.log.Log;
import com.zenratro.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class CameraOneParametersBuilder extends AbstractParametersBuilder {

    /**
     * Messages for the IllegalArgumentException thrown by isSupportedParameterName when either
     * argument is null.
     */
    private static final String PARAMETER_NAME_CANNOT_BE_NULL = "parameterName cannot be null";
    private static final String PARAMETER_LIST_CANNOT_BE_NULL = "parameterNames cannot be null";

    /**
     * Camera that supplies the parameter snapshot and later receives it back in apply().
     */
    private final CameraOneCamera camera;
    /**
     * Single mutable snapshot that every apply step edits. Changes stay local until apply() hands
     * it back to the camera.
     */
    private final Camera.Parameters parameters;
    /**
     * Turns the library's Parameter enum values into the strings Camera.Parameters expects; each
     * result is cast to String at the call site.
     */
    private final ParameterNameTranslator parameterNameTranslator;

    /**
     * Reads the parameters once here, so settings the camera changes afterwards are not seen by
     * this builder.
     */
    public CameraOneParametersBuilder(CameraOneCamera camera) {
        this.parameterNameTranslator = new CameraOneParameterNameTranslator();

        this.camera = camera;
        this.parameters = camera.getParameters();
    }

    /* Utility methods */

    private boolean hasSupportedParameters(List<String> parameterNames) {
        // A null or empty list is treated the same way: the device offers no values for that
        // setting.
        return parameterNames != null && !parameterNames.isEmpty();
    }

    /**
     * Exact, case-sensitive membership test. Unlike hasSupportedParameters, a null argument throws
     * rather than returning false.
     */
    private boolean isSupportedParameterName(String parameterName, List<String> parameterList) {
        if (parameterName == null) {
            throw new IllegalArgumentException(PARAMETER_NAME_CANNOT_BE_NULL);
        }

        if (parameterList == null) {
            throw new IllegalArgumentException(PARAMETER_LIST_CANNOT_BE_NULL);
        }

        return parameterList.contains(parameterName);
    }

    /**
     * Matches by width and height only, so any list entry with the same dimensions counts. A null
     * resolution, a null list or an empty list all give false.
     */
    private boolean isSupportedResolution(Resolution resolution, List<Resolution> resolutionList) {
        boolean supported = false;
        if (resolution != null && resolutionList != null && !resolutionList.isEmpty()) {

            for (Resolution supportedResolution : resolutionList) {
                if (supportedResolution.width == resolution.width && supportedResolution.height == resolution.height) {
                    supported = true;
                    break;
                }
            }

        }
        return supported;
    }

    /* Apply methods */

    @Override
    public void apply() {
        // Hands the edited snapshot to the camera. Call this after build(), or none of the checked
        // values take effect.
        this.camera.setParameters(this.parameters);
    }

    @Override
    public void apply(CameraAction cameraAction) {
        // Same as apply(), but also passes the action along to the camera's setParameters
        // overload.
        this.camera.setParameters(this.parameters, cameraAction);
    }

    /**
     * Skipped entirely when no anti-banding mode was requested. Otherwise the translated name is
     * set only if the device lists it, and an unsupported name is only logged.
     */
    private void applyAntiBandingModeIfNotNull() {
        if (this.antiBandingMode != null) {
            List<String> supportedAntiBandingList = this.parameters.getSupportedAntibanding();
            String antiBandingModeStr = (String) this.parameterNameTranslator.translate(this.antiBandingMode);

            // The check order matters: isSupportedParameterName throws on a null list, so the list
            // must be known to be non-empty first.
            if (hasSupportedParameters(supportedAntiBandingList)) {
                Log.i(LOG_TAG, "Available anti banding modes: [%s].", StringUtil.convertToString(supportedAntiBandingList));

                if (isSupportedParameterName(antiBandingModeStr, supportedAntiBandingList)) {
                    this.parameters.setAntibanding(antiBandingModeStr);
                    Log.i(LOG_TAG, "Anti banding mode set to: \"%s\".", antiBandingModeStr);
                } else {
                    Log.e(LOG_TAG, "Parameter \"%s\" is not a supported value.", antiBandingModeStr);
                }
            } else {
                Log.w(LOG_TAG, "No anti banding modes available.");
            }
        }
    }

    /**
     * Follows the same pattern as anti-banding. Here the available list is logged before the
     * null/empty check, so a null list is passed to StringUtil.convertToString.
     */
    private void applyColorEffectModeIfNotNull() {
        if (this.colorEffectMode != null) {
            List<String> supportedColorEffectList = this.parameters.getSupportedColorEffects();
            String colorEffectModeStr = (String) this.parameterNameTranslator.translate(this.colorEffectMode);
            Log.i(LOG_TAG, "Available color effect modes: %s.", StringUtil.convertToString(supportedColorEffectList));

            if (hasSupportedParameters(supportedColorEffectList)) {
                if (isSupportedParameterName(colorEffectModeStr, supportedColorEffectList)) {
                    this.parameters.setColorEffect(colorEffectModeStr);
                    Log.i(LOG_TAG, "Color effect mode set to: \"%s\".", colorEffectModeStr);
                } else {
                    Log.e(LOG_TAG, "Parameter \"%s\" is not a supported value.", colorEffectModeStr);
                }
            } else {
                Log.w(LOG_TAG, "No color effect modes available.");
            }
        }
    }

    /**
     * Accepts the requested level only inside the inclusive device range. For example, with a
     * range of -6..6, a request of 8 logs the "larger than maximum" warning and leaves the
     * snapshot unchanged.
     */
    private void applyExposureCompensation() {
        if (this.exposureCompensation != null) {
            int minExposureCompensation = this.parameters.getMinExposureCompensation();
            if (this.exposureCompensation >= minExposureCompensation) {
                int maxExposureCompensation = this.parameters.getMaxExposureCompensation();
                if (this.exposureCompensation <= maxExposureCompensation) {
                    this.parameters.setExposureCompensation(this.exposureCompensation);

                    Log.i(LOG_TAG, "Exposure compensation level set to: %d.", this.exposureCompensation);
                } else {
                    Log.w(LOG_TAG, "Exposure compensation level (%d) is larger than the maximum level (%d)", this.exposureCompensation, maxExposureCompensation);
                }
            } else {
                Log.w(LOG_TAG, "Exposure compensation level (%d) is smaller than the minimum level (%d)", this.exposureCompensation, minExposureCompensation);
            }
        }
    }

    /**
     * Flash mode is set only when the translated name appears in the device's supported list; an
     * unsupported name is logged as an error.
     */
    private void applyFlashModeIfNotNull() {
        if (this.flashMode != null) {
            List<String> supportedFlashModeList = this.parameters.getSupportedFlashModes();
            String flashModeStr = (String) this.parameterNameTranslator.translate(this.flashMode);

            Log.i(LOG_TAG, "Available flash modes: %s.", StringUtil.convertToString(supportedFlashModeList));

            if (hasSupportedParameters(supportedFlashModeList)) {
                if (isSupportedParameterName(flashModeStr, supportedFlashModeList)) {
                    this.parameters.setFlashMode(flashModeStr);
                    Log.i(LOG_TAG, "Flash mode set to: \"%s\".", flashModeStr);
                } else {
                    Log.e(LOG_TAG, "Parameter \"%s\" is not a supported value.", flashModeStr);
                }
            } else {
                Log.w(LOG_TAG, "No flash modes available.");
            }
        }
    }

    /**
     * Unlike the other mode steps, this runs even when nothing was requested. An ordered
     * preference list in focusModes takes priority over the single focusMode.
     */
    private void applyFocusModeIfNotNull() {
        List<String> supportedFocusModeList = this.parameters.getSupportedFocusModes();

        if (hasSupportedParameters(supportedFocusModeList)) {
            Log.i(LOG_TAG, "Available focus modes: %s.", StringUtil.convertToString(supportedFocusModeList));

            // focusModes must be non-null here, because isEmpty is called on it directly.
            if (this.focusModes.isEmpty()) {
                // Preferred focus modes are not set.
                if (this.focusMode != null) {
                    String focusModeStr = (String) this.parameterNameTranslator.translate(this.focusMode);

                    if (isSupportedParameterName(focusModeStr, supportedFocusModeList)) {
                        this.parameters.setFocusMode(focusModeStr);
                        Log.i(LOG_TAG, "Focus mode set to: \"%s\".", focusModeStr);
                    } else {
                        Log.e(LOG_TAG, "Parameter \"%s\" is not a supported value.", focusModeStr);
                    }
                }
            } else {
                // Preferred focus modes set.
                // Do not set focusMode field.
                Iterator<Parameter.FocusMode> iterator = this.focusModes.iterator();
                boolean found = false;

                // Walks the preferences in order and stops at the first supported one. For
                // example, with preferences [A, B, C] and support for B and C, the result is B. If
                // none match, the focus mode is left as it was.
                while (!found && iterator.hasNext()) {
                    Parameter.FocusMode next = iterator.next();
                    String focusModeStr = (String) this.parameterNameTranslator.translate(next);

                    if (isSupportedParameterName(focusModeStr, supportedFocusModeList)) {
                        this.parameters.setFocusMode(focusModeStr);
                        found = true;
                        Log.i(LOG_TAG, "Focus mode set to: \"%s\".", focusModeStr);
                    } else {
                        Log.e(LOG_TAG, "Parameter \"%s\" is not a supported value.", focusModeStr);

                        Log.e(LOG_TAG, "Available focus modes: %s.",
                                StringUtil.convertToString(supportedFocusModeList));
                    }
                }
            }
        } else {
            Log.w(LOG_TAG, "No focus modes available.");
        }
    }

    @SuppressWarnings("all")
    private void applyJpegQualityLevel() {
        if (this.jpegQualityLevel != null) {
            // Both bounds are inclusive. A value outside 0..100 is logged and not applied.
            if (this.jpegQualityLevel < 0 || this.jpegQualityLevel > 100) {
                Log.e(LOG_TAG, "JPEG Quality level is out of range (%d), it must be between 0 and 100.", this.jpegQualityLevel);
            } else {
                this.parameters.setJpegQuality(this.jpegQualityLevel);
            }
        }
    }

    /**
     * Rejects the step when the device reports zero metering areas. Otherwise it keeps the first N
     * areas, where N = min(requested, max). For example, 5 requested on a device allowing 3
     * applies areas 0 to 2 and logs a warning.
     */
    private void applyMeteringAreas() {
        if (this.meteringAreas != null && !this.meteringAreas.isEmpty()) {
            int maxMeteringAreas = this.parameters.getMaxNumMeteringAreas();
            int requestedMeteringAreas = this.meteringAreas.size();
            int meteringAreasToApply;

            if (maxMeteringAreas > 0) {

                meteringAreasToApply = maxMeteringAreas;
                if (requestedMeteringAreas <= maxMeteringAreas) {
                    meteringAreasToApply = requestedMeteringAreas;
                }

                if (requestedMeteringAreas > maxMeteringAreas) {
                    Log.w(LOG_TAG, "There are more metering areas (%d) declared than supported (%d), %d will be set.", requestedMeteringAreas, maxMeteringAreas, meteringAreasToApply);
                }

                List<Camera.Area> androidMeteringAreas = new ArrayList<>();
                Rect rectangle;
                for (int i = 0; i < meteringAreasToApply; i++) {
                    MeteringArea meteringArea = this.meteringAreas.get(i);
                    // MeteringArea stores origin plus size, but Rect needs right and bottom edges.
                    // So x=10, y=20, width=100, height=50 becomes Rect(10, 20, 110, 70).
                    rectangle = new Rect(meteringArea.x, meteringArea.y, meteringArea.x + meteringArea.width, meteringArea.y + meteringArea.height);
                    androidMeteringAreas.add(new Camera.Area(rectangle, meteringArea.weight));
                }

                this.parameters.setMeteringAreas(androidMeteringAreas);
            } else {
                Log.w(LOG_TAG, "Metering areas are not supported.");
            }
        }
    }

    private void applyPreferredCaptureResolutionIfNotNull() {
        if (this.preferredCaptureResolution != null) {

            // The preview list is built up front so it can serve as a fallback when no capture
            // size survives.
            List<Resolution> previewResolutionList = createResolutionList(this.parameters.getSupportedPreviewSizes());

            List<Resolution> captureResolutionList;

            // Any mode other than PICTURE limits the choice to sizes that the picture list and the
            // video list both contain.
            if (this.captureMode == Parameter.CaptureMode.PICTURE) {
                captureResolutionList = createResolutionList(this.parameters.getSupportedPictureSizes());
            } else {
                // Only sizes supported both for pictures and for video.
                captureResolutionList = findIntersection(createResolutionList(this.parameters.getSupportedPictureSizes()), createResolutionList(this.parameters.getSupportedVideoSizes()));
            }

            // Falls back to preview sizes when the device lists no usable capture sizes, so the
            // strategy always gets a list to choose from.
            if (captureResolutionList.isEmpty()) {
                Log.w(LOG_TAG, "Capture resolution list empty, fallback to preview resolution list.");
                captureResolutionList = previewResolutionList;
            }

            Log.i(LOG_TAG, "Available capture resolution list: %s", resolutionListToString(captureResolutionList));

            // The strategy decides how close a match to the preferred size is acceptable. The
            // result is checked again below, and a size that is not in the list is logged instead
            // of set.
            Resolution selectedResolution = this.captureResolutionSelectionStrategy.select(captureResolutionList, this.preferredCaptureResolution);

            if (isSupportedResolution(selectedResolution, captureResolutionList)) {
                this.parameters.setPictureSize(selectedResolution.width, selectedResolution.height);
                Log.i(LOG_TAG, "Capture resolution set to %dx%d", selectedResolution.width, selectedResolution.height);
            } else {
                Log.w(LOG_TAG, "Capture resolution %dx%d is not supported.", selectedResolution.width, selectedResolution.height);
            }
        }
    }

    /**
     * Follows the same select-then-verify flow as capture resolution, but uses only the device's
     * preview sizes and has no fallback list.
     */
    private void applyPreferredPreviewResolutionIfNotNull() {
        if (this.preferredPreviewResolution != null) {
            List<Resolution> previewResolutionList = createResolutionList(this.parameters.getSupportedPreviewSizes());
            Log.i(LOG_TAG, "Available preview resolution list: %s", resolutionListToString(previewResolutionList));

            Resolution selectedResolution = this.previewResolutionSelectionStrategy.select(previewResolutionList, this.preferredPreviewResolution);

            if (isSupportedResolution(selectedResolution, previewResolutionList)) {
                this.parameters.setPreviewSize(selectedResolution.width, selectedResolution.height);
                Log.i(LOG_TAG, "Preview resolution set to %dx%d", selectedResolution.width, selectedResolution.height);
            } else {
                Log.w(LOG_TAG, "Preview resolution %dx%d is not supported.", selectedResolution.width, selectedResolution.height);
            }
        }
    }

    /* Finds the intersection between two lists of resolutions */
    private List<Resolution> findIntersection(List<Resolution> resolutionList1, List<Resolution> resolutionList2) {
        // Keeps entries of the first list, in their original order, that the second list contains.
        // Membership relies on Resolution's equals, not on the width/height comparison in
        // isSupportedResolution.
        List<Resolution> resolutionIntersection = new ArrayList<>();

        for (Resolution resolution : resolutionList1) {
            if (resolutionList2.contains(resolution)) {
                resolutionIntersection.add(resolution);
            }
        }

        return resolutionIntersection;
    }

    /**
     * Scene mode is set only when the translated name is in the device's supported list; otherwise
     * an error or a warning is logged.
     */
    private void applySceneModeIfNotNull() {
        if (this.sceneMode != null) {
            List<String> supportedSceneModeList = this.parameters.getSupportedSceneModes();
            Log.i(LOG_TAG, "Available scene modes: %s.", StringUtil.convertToString(supportedSceneModeList));

            String sceneModeStr = (String) this.parameterNameTranslator.translate(this.sceneMode);

            if (hasSupportedParameters(supportedSceneModeList)) {
                if (isSupportedParameterName(sceneModeStr, supportedSceneModeList)) {
                    this.parameters.setSceneMode(sceneModeStr);
                    Log.i(LOG_TAG, "Scene mode set to: \"%s\".", sceneModeStr);
                } else {
                    Log.e(LOG_TAG, "Parameter \"%s\" is not a supported value.", sceneModeStr);
                }
            } else {
                Log.w(LOG_TAG, "No scene modes available.");
            }
        }
    }

    /**
     * White balance follows the same translate-then-verify pattern as the other string-valued
     * modes.
     */
    private void applyWhiteBalanceModeIfNotNull() {
        if (this.whiteBalanceMode != null) {
            List<String> supportedWhiteBalanceModeList = this.parameters.getSupportedWhiteBalance();
            Log.i(LOG_TAG, "Available white balance modes: %s.", StringUtil.convertToString(supportedWhiteBalanceModeList));

            String whiteBalanceModeStr = (String) this.parameterNameTranslator.translate(this.whiteBalanceMode);

            if (hasSupportedParameters(supportedWhiteBalanceModeList)) {
                if (isSupportedParameterName(whiteBalanceModeStr, supportedWhiteBalanceModeList)) {
                    this.parameters.setWhiteBalance(whiteBalanceModeStr);
                    Log.i(LOG_TAG, "White balance mode set to: \"%s\".", whiteBalanceModeStr);
                } else {
                    Log.e(LOG_TAG, "Parameter \"%s\" is not a supported value.", whiteBalanceModeStr);
                }
            } else {
                Log.w(LOG_TAG, "No white balance modes available.");
            }
        }
    }

    @SuppressWarnings("all")
    private void applyZoomLevel() {
        if (this.zoomLevel != null) {
            int maxZoomLevel = this.parameters.getMaxZoom();
            // A maximum zoom of 0 means the device cannot zoom, so the step returns before
            // checking the range.
            if (maxZoomLevel == 0) {
                Log.e(LOG_TAG, "Zoom not supported on this device.");
                return;
            }

            // Valid zoom indices run from 0 to maxZoomLevel inclusive. For example, with a maximum
            // of 30, a request of 31 is rejected.
            if (this.zoomLevel < 0 || this.zoomLevel > maxZoomLevel) {
                Log.e(LOG_TAG, "Zoom level is out of range (%d), it must be between 0 and %d.", this.zoomLevel, maxZoomLevel);
                return;
            }

            Log.i(LOG_TAG, "Setting zoom level to %d", this.zoomLevel);
            this.parameters.setZoom(this.zoomLevel);
        }
    }

    /* Other */

    @Override
    public ParametersBuilder build() {
        // Only edits the snapshot. Each step reads its own inherited field and device limits, so
        // the order here just sets the order of the log lines.
        applyAntiBandingModeIfNotNull();
        applyColorEffectModeIfNotNull();
        applyExposureCompensation();
        applyFlashModeIfNotNull();
        applyFocusModeIfNotNull();
        applyJpegQualityLevel();
        applyMeteringAreas();
        applyPreferredCaptureResolutionIfNotNull();
        applyPreferredPreviewResolutionIfNotNull();
        applySceneModeIfNotNull();
        applyWhiteBalanceModeIfNotNull();
        applyZoomLevel();

        // Everything from here on is diagnostic logging of frame-rate support; nothing in the
        // snapshot is changed.
        List<int[]> supportedFpsRangeList = this.parameters.getSupportedPreviewFpsRange();
        String fpsRangeStr = "";
        int[] fpsRange;

        int i = 0;
        int fpsRangeTotal = supportedFpsRangeList.size();
        // This is the index of the last range, used to leave out the trailing separator. Two
        // ranges give "[a, b], [c, d]" with no comma at the end.
        int fpsRangeCount = fpsRangeTotal - 1;

        for (; i < fpsRangeTotal; i++) {
            fpsRange = supportedFpsRangeList.get(i);
            fpsRangeStr += String.format("[%d, %d]", fpsRange[0], fpsRange[1]);

            if (i != fpsRangeCount) {
                fpsRangeStr += ", ";
            }
        }

        Log.i(LOG_TAG, "Supported preview FPS ranges: [%s]", fpsRangeStr);

        // getPreviewFpsRange fills a caller-supplied array of length 2 with the minimum and
        // maximum.
        fpsRange = new int[2];
        this.parameters.getPreviewFpsRange(fpsRange);
        Log.i(LOG_TAG, "Preview FPS range: min: %d, max: %d", fpsRange[0], fpsRange[1]);
        Log.i(LOG_TAG, "Supported preview frame rates: %s", this.parameters.getSupportedPreviewFrameRates());
        Log.i(LOG_TAG, "Preview Frame rates %s", this.parameters.getPreviewFrameRate());

        // Returns the same builder so that apply() can be chained after build().
        return this;
    }

    /**
     * Produces the "WIDTHxHEIGHT" text used in the available-resolution log lines.
     */
    private String resolutionListToString(List<Resolution> resolutionList) {
        return StringUtil.convertToString(resolutionListToStringArray(resolutionList));
    }

    private String[] resolutionListToStringArray(List<Resolution> resolutionList) {
        int length = resolutionList != null ? resolutionList.size() : 0;
        Iterator<Resolution> iterator = resolutionList.iterator();

        String[] resolutionStringArray = new String[length];
        int i = 0;
        Resolution resolution;
        while (iterator.hasNext()) {
            resolution = iterator.next();
            // Locale.ROOT keeps the digits ASCII regardless of the device locale. For example,
            // 1920 by 1080 becomes "1920x1080".
            resolutionStringArray[i] = String.format(Locale.ROOT, "%dx%d", resolution.width, resolution.height);
            i++;
        }

        return resolutionStringArray;
    }

    @SuppressWarnings("all")
    private String flattenParameters() {
        // Splits the snapshot's flattened "key=value;..." form so that each setting appears on its
        // own line.
        return TextUtils.join("\n", this.parameters.flatten().split(";"));
    }

    /**
     * Adapts the platform Camera.Size lists to the library's Resolution type, which is used for
     * selection and comparison.
     */
    private List<Resolution> createResolutionList(List<Camera.Size> androidSizeList) {
        return Resolution.convert(androidSizeList);
    }

    @Override
    public Resolution getSelectedPictureResolution() {
        // Reads the size currently held in the snapshot, so it shows build() edits even before
        // apply().
        return Resolution.from(this.parameters.getPictureSize());
    }

    @Override
    public Resolution getSelectedPreviewResolution() {
        return Resolution.from(this.parameters.getPreviewSize());
    }

    @Override
    public Resolution getSelectedVideoResolution() {
        return Resolution.from(this.parameters.getPictureSize());
    }

}
