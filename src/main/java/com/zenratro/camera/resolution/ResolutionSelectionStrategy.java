package com.zenratro.camera.resolution;

import java.util.List;

/**
 * This interface is used as a reference for the
 * plug of any strategy necessary to select a
 * resolution, from a list, of available resolutions.
 *
 * @see CaptureResolutionSelectionStrategy for picture sizes
 * @see PreviewResolutionSelectionStrategy for preview sizes
 */
public interface ResolutionSelectionStrategy {
    /**
     * The result may be null. The largest-size strategies return null for an empty list and accept
     * a null targetSize.
     */
    Resolution select(List<Resolution> sizeList, Resolution targetSize);
}
