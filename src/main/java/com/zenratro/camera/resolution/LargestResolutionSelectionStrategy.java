package com.zenratro.camera.resolution;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This strategy, for selecting the resolution, for the pictures to be taken through the
 * Camera, will try to select the highest possible amount of megapixels found from the list of
 * supported resolutions for size.
 *
 * @see Resolution Resolution
 * @see com.zenratro.camera.parameter.ParametersBuilder CameraParameters
 */
public class LargestResolutionSelectionStrategy implements ResolutionSelectionStrategy {

    /**
     * Select the highest possible amount of megapixels
     * found from a list of parameters.
     *
     * @param sizeList The available resolution
     * @param targetSize This argument is useless in this strategy and you can pass null.
     * @return The resolution, or null if the list is empty.
     */
    @Override
    public Resolution select(List<Resolution> sizeList, Resolution targetSize) {
        // A null list throws NullPointerException here; only an empty list yields null.
        if (!sizeList.isEmpty()) {
            //Reorder the list with the MP in descent order
            Collections.sort(sizeList, new ResolutionComparator());

            // Collections.sort is stable, so among entries with the same pixel count the one that
            // came first in the list is returned.
            return sizeList.get(0);
        }

        // Callers must handle null, because nothing is selected from an empty list.
        return null;
    }

    /**
     * Private class that extends the Comparator class where the compare method
     * has been override to order the resolution megapixels in descent order.
     */
    private static class ResolutionComparator implements Comparator<Resolution> {

        /**
         * Compare the megapixels between two
         * resolution.
         *
         * @param resolution1 The first resolution
         * @param resolution2 The second resolution
         * @return The difference between two megapixels
         */
        @Override
        public int compare(Resolution resolution1, Resolution resolution2) {
            // Higher pixel count sorts first, giving descending order by mp.
            return resolution2.mp - resolution1.mp;
        }
    }
}
