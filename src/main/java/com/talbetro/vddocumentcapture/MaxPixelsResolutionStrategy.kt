/*
 * Chooses a capture resolution: the largest candidate at or below a pixel budget, taken from sizes
 * whose aspect ratio matches the requested one. The filter sorts the list by pixel count, then
 * widens its criteria step by step until it has candidates.
 */
package com.talbetro.vddocumentcapture

import com.zenratro.camera.resolution.CaptureResolutionSelectionStrategy
import com.zenratro.camera.resolution.Resolution
import com.zenratro.logger.Logger
import com.zenratro.logger.VDLogger
import java.util.Collections
import java.util.Locale
import kotlin.math.abs

internal class MaxPixelsResolutionStrategy(megapixelLimit: Float) : CaptureResolutionSelectionStrategy {

    /**
     * The budget is megapixelLimit × 1024 × 1024, so 2.0 gives 2,097,152.
     */
    @JvmField
    val maxPixels: Int = (megapixelLimit * 1024 * 1024).toInt()

    override fun select(list: List<Resolution>, resolution: Resolution): Resolution {
        val candidates = filterByAspectRatio(list, resolution.aspectRatio)

        var bestCandidate = Resolution.create() // Start with lowest resolution to compare against
        for (candidate in candidates) {
            // A candidate over the budget is skipped. The strict comparison below keeps the first
            // of several equal sizes.
            if (candidate.mp <= maxPixels) {
                if (bestCandidate.mp < candidate.mp) {
                    bestCandidate = candidate
                }
            }
        }
        // If no candidate fits the budget, the starting value is returned.
        return bestCandidate
    }

    companion object {

        @JvmStatic
        fun filterByAspectRatio(resolutions: List<Resolution>, aspectRatio: Float): ArrayList<Resolution> {
            val filteredResolutions = ArrayList<Resolution>()
            // sort resolutions descending by pixel count
            Collections.sort(resolutions) { resolution1, resolution2 -> resolution2.mp - resolution1.mp }
            var log = ""
            for (resolution in resolutions) {
                val aspectDelta = abs(aspectRatio - resolution.aspectRatio)
                log += String.format(Locale.ROOT, "%dx%d;", resolution.width, resolution.height)
                // A size counts as a match when its aspect ratio is within 0.005 of the request
                // and it is at least 1200 wide.
                if (aspectDelta < 0.005f && resolution.width >= 1200) {
                    filteredResolutions.add(resolution)
                }
            }
            VDLogger.log(Logger.Tag.CAPTURE_AVAILABLE_SIZES, log)
            // The first fallback drops the aspect ratio test and keeps only sizes at least 1200
            // wide.
            if (filteredResolutions.isEmpty()) {
                val alternativeResolutions = ArrayList<Resolution>()
                for (resolution in resolutions) {
                    if (resolution.width >= 1200) {
                        alternativeResolutions.add(resolution)
                    }
                }
                filteredResolutions.addAll(alternativeResolutions)
            }
            // The last fallback returns every size, largest first.
            if (filteredResolutions.isEmpty()) {
                filteredResolutions.addAll(resolutions)
            }
            return filteredResolutions
        }
    }
}
