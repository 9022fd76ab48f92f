package com.zenratro.camera.resolution;

/**
 * This interface is used as a reference for the
 * implementation, during the creation of camera
 * parameters, in defining the size of the photos
 * that we want to capture.
 *
 * @see Resolution for all the resolutions tuples available.
 * @see LargestCaptureResolutionSelectionStrategy LargestCaptureResolutionSelectionStrategy
 * @see com.zenratro.camera.parameter.ParametersBuilder CameraParameters
 * @see ResolutionSelectionStrategy ResolutionSelectionStrategy
 */
public interface CaptureResolutionSelectionStrategy extends ResolutionSelectionStrategy {
}
