package com.zenratro.camera.resolution;

import java.util.List;

/**
 * This strategy, for selecting the capture resolution, for the pictures to be taken through the
 * Camera, will try to select the highest possible amount of megapixels found from the list of
 * supported resolutions for the picture size.
 *
 * @see Resolution Resolution
 * @see com.zenratro.camera.parameter.ParametersBuilder CameraParameters
 */
public class LargestCaptureResolutionSelectionStrategy implements CaptureResolutionSelectionStrategy {

    /**
     * Select the highest possible amount of megapixels
     * found from a list of parameters.
     *
     * @param affordableResolutionList The available resolution
     * @param targetSize               The preferred capture resolution; this argument
     *                                 is useless in this strategy and you can pass null.
     * @return The resolution, or null if the list is empty.
     */
    @Override
    public Resolution select(List<Resolution> affordableResolutionList, Resolution targetSize) {
        // A new stateless delegate is made on each call. The chosen entry comes from sorting the
        // caller's list in place, so the list must be mutable and its order changes.
        return new LargestResolutionSelectionStrategy().select(affordableResolutionList,
                targetSize);
    }
}
