package com.zenratro.camera.parameter;

import com.zenratro.camera.CameraAction;
import com.zenratro.camera.MeteringArea;
import com.zenratro.camera.parameter.Parameter.AntiBandingMode;
import com.zenratro.camera.parameter.Parameter.ColorEffectMode;
import com.zenratro.camera.parameter.Parameter.FlashMode;
import com.zenratro.camera.parameter.Parameter.FocusMode;
import com.zenratro.camera.parameter.Parameter.SceneMode;
import com.zenratro.camera.parameter.Parameter.WhiteBalanceMode;
import com.zenratro.camera.resolution.CaptureResolutionSelectionStrategy;
import com.zenratro.camera.resolution.PreviewResolutionSelectionStrategy;
import com.zenratro.camera.resolution.Resolution;

import java.util.List;

/**
 * Defines methods to build a set of camera parameters. Parameters are expressed through the available setters. Even, concrete implementations may provide other setters to
 * allow avoid referencing a particular implementation. This way, only one builder may be used while a concrete implementation is transparently selected at runtime. Once the build
 * process has finished, the parameters are applied (except the ones that are "simple values", that is, not platform dependent, like rotation, "horizontal mirroring", etc., which may
 * be set directly whenever desired and agnostically to the "platform parameter builder" concrete implementation selected).
 *
 */
public interface ParametersBuilder {

    /**
     * Builds a parameters builder from the current parameters state.
     *<p>
     * Implementations of this method must "clean" all the already set parameters (except the ones out of this class scope like preferred capture resolution and preferred preview
     * resolution) for a new use.
     *<p>
     * @return A parameters builder that may be used for a new set of parameters configuration.
     */
    ParametersBuilder build();

    /**
     * Applies the parameters that are set into the given camera action.
     *<p>
     * @param cameraAction The camera action to use.
     */
    void apply(CameraAction cameraAction);

    /**
     * Applies the parameters that are set into the current camera action.
     *<p>
     * Implementations of this method must apply the following set of parameters (or any concrete implementation specific derived to support more parameters), "clean" them out and
     * prepare the builder for a new use:
     * <li>Anti-banding mode.</li>
     * <li>Capture resolution.</li>
     * <li>Color effect.</li>
     * <li>Exposition compensation.</li>
     * <li>Flash mode.</li>
     * <li>Focus mode.</li>
     * <li>Jpeg quality.</li>
     * <li>Metering areas.</li>
     * <li>Preferred capture resolution.</li>
     * <li>Preview resolution.</li>
     * <li>Preferred preview resolution.</li>
     * <li>Scene mode.</li>
     * <li>White balance mode.</li>
     * <li>Zoom value.</li>
     * <li>... and all the existing parameters whenever the platform can provide them.</li>
     */
    void apply();

    /**
     * Gets the selected picture resolution.
     *<p>
     * @return The selected picture resolution.
     */
    Resolution getSelectedPictureResolution();

    /**
     * Gets the selected preview resolution.
     *<p>
     * @return The selected preview resolution.
     */
    Resolution getSelectedPreviewResolution();

    /**
     * Gets the selected video resolution.
     *<p>
     * @return The selected video resolution.
     */
    Resolution getSelectedVideoResolution();

    /**
     * Sets the anti-banding mode.
     *<p>
     * @param mode The anti-banding mode to set.
     *<p>
     * @return The builder.
     * @throws IllegalArgumentException If {@code mode} is {@code null}.
     */
    ParametersBuilder setAntiBandingMode(AntiBandingMode mode);

    /**
     * Sets the strategy to use to select the capture resolution.
     *<p>
     * @param strategy The strategy to set.
     *<p>
     * @return The builder.
     * @throws IllegalArgumentException If {@code strategy} is {@code null}.
     */
    ParametersBuilder setCaptureResolutionSelectionStrategy(CaptureResolutionSelectionStrategy strategy);

    /**
     * Sets the color effect mode.
     *<p>
     * @param effectMode The color effect mode to set.
     *<p>
     * @return The builder.
     * @throws IllegalArgumentException If {@code effectMode} is {@code null}.
     */
    ParametersBuilder setColorEffectMode(ColorEffectMode effectMode);

    /**
     * Sets the exposure compensation value.
     *<p>
     * @param compensation The value to set.
     *<p>
     * @return The builder.
     */
    ParametersBuilder setExposureCompensation(int compensation);

    /**
     * Sets the flash mode.
     *<p>
     * @param mode The flash mode to set.
     *<p>
     * @return The builder.
     * @throws IllegalArgumentException If {@code mode} is {@code null}.
     */
    ParametersBuilder setFlashMode(FlashMode mode);

    /**
     * Sets the focus mode.
     * <p>
     *
     * @param focusMode The focus mode to set.
     * @return The builder.
     * @throws IllegalArgumentException If {@code focusMode} is {@code null}.
     */
    ParametersBuilder setFocusMode(FocusMode focusMode);

    /**
     * Sets the focus modes.
     * <p>
     *
     * @param modes The focus modes to set.
     * @return The builder.
     * @throws IllegalArgumentException If {@code modes} is {@code null}.
     */
    ParametersBuilder setFocusMode(List<FocusMode> modes);

    /**
     * Sets the jpeg quality level.
     *<p>
     * @param qualityLevel The jpeg quality level to set.
     *<p>
     * @return The builder.
     */
    ParametersBuilder setJpegQualityLevel(int qualityLevel);

    /**
     * Sets the metering area.
     * <p>
     * @param area The metering area to set.
     * <p>
     * @return The builder.
     * @throws IllegalArgumentException If {@code area} is {@code null}.
     */
    ParametersBuilder setMeteringArea(MeteringArea area);

    /**
     * Sets the metering areas.
     *<p>
     * @param areas The metering areas to set.
     *<p>
     * @return The builder.
     * @throws IllegalArgumentException If {@code areas} is {@code null}.
     */
    ParametersBuilder setMeteringAreas(List<MeteringArea> areas);

    /**
     * Sets the preferred capture resolution.
     *<p>
     * @param resolution The capture resolution to set.
     *<p>
     * @return The builder.
     * @throws IllegalArgumentException If {@code resolution} is {@code null}.
     */
    ParametersBuilder setPreferredCaptureResolution(Resolution resolution);

    /**
     * Sets the preferred preview resolution.
     *<p>
     * @param resolution The preview resolution to set.
     *<p>
     * @return The builder.
     * @throws IllegalArgumentException If {@code resolution} is {@code null}.
     */
    ParametersBuilder setPreferredPreviewResolution(Resolution resolution);

    /**
     * Sets the strategy to use to select the preview resolution.
     *<p>
     * @param strategy The strategy to set.
     *<p>
     * @return The builder.
     * @throws IllegalArgumentException If {@code strategy} is {@code null}.
     */
    ParametersBuilder setPreviewResolutionSelectionStrategy(PreviewResolutionSelectionStrategy strategy);

    /**
     * Sets the scene mode.
     *<p>
     * @param mode The scene mode to set.
     *<p>
     * @return The builder.
     * @throws IllegalArgumentException If {@code mode} is {@code null}.
     */
    ParametersBuilder setSceneMode(SceneMode mode);

    /**
     * Sets the white balance mode.
     *<p>
     * @param mode The white balance mode to set.
     *<p>
     * @return The builder.
     * @throws IllegalArgumentException If {@code mode} is {@code null}.
     */
    ParametersBuilder setWhiteBalanceMode(WhiteBalanceMode mode);

    /**
     * Sets the device zoom value.
     *<p>
     * @param zoomLevel The zoom value to set.
     *<p>
     * @return The builder.
     */
    ParametersBuilder setZoomLevel(int zoomLevel);

    /**
     * Sets the capture mode.
     *
     * @param captureMode mode to capture
     * @return the builder.
     */
    ParametersBuilder setCaptureMode(Parameter.CaptureMode captureMode);

}
