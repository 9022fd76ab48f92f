package com.talbetro.vddocumentcapture

import com.zenratro.camera.resolution.PreviewResolutionSelectionStrategy
import com.zenratro.camera.resolution.Resolution
import java.util.TreeSet

internal class ClosestAspectResolutionStrategy : PreviewResolutionSelectionStrategy {

    /**
     * Returns the first of the given resolutions in the order defined by [ResolutionComparator] for the requested resolution.
     */
    override fun select(list: List<Resolution>, resolution: Resolution): Resolution {
        // Resolutions that the comparator ranks as equal collapse into a single entry in the set.
        val sortedSet = TreeSet(ResolutionComparator(resolution))
        sortedSet.addAll(list)

        // An empty list leaves the set empty, so first() throws NoSuchElementException.
        return sortedSet.first()
    }
}
