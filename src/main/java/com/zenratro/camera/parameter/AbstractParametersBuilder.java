package com.zenratro.camera.parameter;

import com.zenratro.camera.MeteringArea;
import com.zenratro.camera.parameter.Parameter.AntiBandingMode;
import com.zenratro.camera.parameter.Parameter.CaptureMode;
import com.zenratro.camera.parameter.Parameter.ColorEffectMode;
import com.zenratro.camera.parameter.Parameter.FlashMode;
import com.zenratro.camera.parameter.Parameter.FocusMode;
import com.zenratro.camera.parameter.Parameter.SceneMode;
import com.zenratro.camera.parameter.Parameter.WhiteBalanceMode;
import com.zenratro.camera.resolution.CaptureResolutionSelectionStrategy;
import com.zenratro.camera.resolution.LargestCaptureResolutionSelectionStrategy;
import com.zenratro.camera.resolution.LargestPreviewResolutionSelectionStrategy;
import com.zenratro.camera.resolution.PreviewResolutionSelectionStrategy;
import com.zenratro.camera.resolution.Resolution;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to hold some all-supported camera parameters. Provided setters can be used to set desired parameters. All setters are optional. Therefore, it is possible to use
 * only some of them. Every implementation has to provide all the application (build) mechanism so that the concrete camera supported parameters can be set and only these ones will
 * be taken into account, nothing else. In particular, if multiple resolutions (say that both picture and preview) are available in the concrete camera implementation and they
 * are not set explicitly then the "best suited" ones will be applied.
 *
 */
public abstract class AbstractParametersBuilder implements ParametersBuilder {

    /**
     * Shared message for every setter that rejects null. The int setters and setCaptureMode have
     * no such check.
     */
    private static final String ARGUMENT_IS_NULL = "Argument cannot be null.";

    /**
     * Strategy used to select the capture resolution.
     */
    protected CaptureResolutionSelectionStrategy captureResolutionSelectionStrategy;

    /**
     * Strategy used to select the preview resolution.
     */
    protected PreviewResolutionSelectionStrategy previewResolutionSelectionStrategy;

    /**
     * Anti-banding mode parameter.
     */
    protected AntiBandingMode antiBandingMode;

    /**
     * Color effect mode parameter.
     */
    protected ColorEffectMode colorEffectMode;

    /**
     * Exposition compensation parameter.
     */
    protected Integer exposureCompensation;

    /**
     * Flash mode parameter.
     */
    protected FlashMode flashMode;

    /**
     * Focus mode parameter.
     */
    protected FocusMode focusMode;

    /**
     * Support of focus modes for array case.
     */
    protected List<FocusMode> focusModes;

    /**
     * Jpeg quality level parameter.
     */
    protected Integer jpegQualityLevel;

    /**
     * Metering areas parameter.
     */
    protected List<MeteringArea> meteringAreas;

    /**
     * Preferred capture resolution parameter.
     */
    protected Resolution preferredCaptureResolution;

    /**
     * Preferred preview resolution parameter.
     */
    protected Resolution preferredPreviewResolution;

    /**
     * Scene mode parameter.
     */
    protected SceneMode sceneMode;

    /**
     * White balance mode parameter.
     */
    protected WhiteBalanceMode whiteBalanceMode;

    /**
     * Zoom level parameter.
     */
    protected Integer zoomLevel;

    /**
     * Mode capture parameter
     */
    protected CaptureMode captureMode;

    {
        // The instance initializer runs before any subclass constructor body, so subclasses always
        // see non-null strategies and empty, non-null lists.
        this.captureResolutionSelectionStrategy = new LargestCaptureResolutionSelectionStrategy();

        // default focus modes
        this.focusModes = new ArrayList<>();

        this.meteringAreas = new ArrayList<>();

        this.previewResolutionSelectionStrategy = new LargestPreviewResolutionSelectionStrategy();
    }

    @Override
    public ParametersBuilder setAntiBandingMode(AntiBandingMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException(ARGUMENT_IS_NULL);
        }

        this.antiBandingMode = mode;

        return this;
    }

    /**
     * Final so a subclass cannot drop the null check and leave the strategy null.
     */
    @Override
    public final ParametersBuilder setCaptureResolutionSelectionStrategy(CaptureResolutionSelectionStrategy strategy) {
        if (strategy == null) {
            throw new IllegalArgumentException(ARGUMENT_IS_NULL);
        }

        this.captureResolutionSelectionStrategy = strategy;

        return this;
    }

    @Override
    public ParametersBuilder setColorEffectMode(ColorEffectMode effectMode) {
        if (effectMode == null) {
            throw new IllegalArgumentException(ARGUMENT_IS_NULL);
        }

        this.colorEffectMode = effectMode;

        return this;
    }

    /**
     * The boxed Integer fields stay null until their setter runs, so null means "not set" and
     * differs from 0. Any int is accepted here with no range check.
     */
    @Override
    public ParametersBuilder setExposureCompensation(int compensation) {
        this.exposureCompensation = compensation;

        return this;
    }

    @Override
    public ParametersBuilder setFlashMode(FlashMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException(ARGUMENT_IS_NULL);
        }

        this.flashMode = mode;

        return this;
    }

    /**
     * This setter and the List overload write separate fields, and neither clears the other.
     */
    @Override
    public ParametersBuilder setFocusMode(FocusMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException(ARGUMENT_IS_NULL);
        }

        this.focusMode = mode;

        return this;
    }

    @Override
    public ParametersBuilder setFocusMode(List<FocusMode> modes) {
        if (modes == null) {
            throw new IllegalArgumentException(ARGUMENT_IS_NULL);
        }

        // Keeps the caller's list itself, so later changes the caller makes to it are seen here.
        this.focusModes = modes;

        return this;
    }

    @Override
    public ParametersBuilder setJpegQualityLevel(int qualityLevel) {
        this.jpegQualityLevel = qualityLevel;

        return this;
    }

    @Override
    public ParametersBuilder setMeteringArea(MeteringArea area) {
        if (area == null) {
            throw new IllegalArgumentException(ARGUMENT_IS_NULL);
        }

        // A fresh list is built rather than clearing the current one, so a list passed earlier to
        // setMeteringAreas is never changed.
        this.meteringAreas = new ArrayList<>();

        this.meteringAreas.add(area);

        return this;
    }

    @Override
    public ParametersBuilder setMeteringAreas(List<MeteringArea> areas) {
        if (areas == null) {
            throw new IllegalArgumentException(ARGUMENT_IS_NULL);
        }

        this.meteringAreas = areas;

        return this;
    }

    @Override
    public ParametersBuilder setPreferredCaptureResolution(Resolution resolution) {
        if (resolution == null) {
            throw new IllegalArgumentException(ARGUMENT_IS_NULL);
        }

        this.preferredCaptureResolution = resolution;

        return this;
    }

    @Override
    public ParametersBuilder setPreferredPreviewResolution(Resolution resolution) {
        if (resolution == null) {
            throw new IllegalArgumentException(ARGUMENT_IS_NULL);
        }

        this.preferredPreviewResolution = resolution;

        return this;
    }

    @Override
    public final ParametersBuilder setPreviewResolutionSelectionStrategy(PreviewResolutionSelectionStrategy strategy) {
        if (strategy == null) {
            throw new IllegalArgumentException(ARGUMENT_IS_NULL);
        }

        this.previewResolutionSelectionStrategy = strategy;

        return this;
    }

    @Override
    public ParametersBuilder setSceneMode(SceneMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException(ARGUMENT_IS_NULL);
        }

        this.sceneMode = mode;

        return this;
    }

    @Override
    public ParametersBuilder setWhiteBalanceMode(WhiteBalanceMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException(ARGUMENT_IS_NULL);
        }

        this.whiteBalanceMode = mode;

        return this;
    }

    @Override
    public ParametersBuilder setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;

        return this;
    }

    /**
     * Unlike the other enum setters, this accepts null, which puts captureMode back to unset.
     */
    @Override
    public ParametersBuilder setCaptureMode(CaptureMode captureMode) {

        this.captureMode = captureMode;

        return this;
    }


}
