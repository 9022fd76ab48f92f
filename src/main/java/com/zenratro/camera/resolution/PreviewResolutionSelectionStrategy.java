package com.zenratro.camera.resolution;

/**
 * This interface is used as a reference for the
 * implementation, during the creation of camera
 * parameters, in defining the size of the preview
 * that we want to select.
 *
 * @see Resolution for all the resolutions tuples available.
 * @see LargestPreviewResolutionSelectionStrategy LargestPreviewResolutionSelectionStrategy
 * @see com.zenratro.camera.parameter.ParametersBuilder CameraParameters
 * @see ResolutionSelectionStrategy ResolutionSelectionStrategy
 */
public interface PreviewResolutionSelectionStrategy extends ResolutionSelectionStrategy {
}
