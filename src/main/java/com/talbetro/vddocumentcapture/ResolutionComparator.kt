package com.talbetro.vddocumentcapture

import com.zenratro.camera.resolution.Resolution

/**
 * A comparator which ranks resolutions on a scoring function based on their size relative to a
 * target pixel count and on their difference from the preferred aspect ratio.
 *
 * @param preferred the preferred base resolution to use in the ranking
 */
class ResolutionComparator(val preferred: Resolution) : Comparator<Resolution> {

    /**
     * resolution.mp is divided by this constant, and the resulting ratio is compared against 2.4
     * and 2.8 in score.
     */
    val targetMegapixels = 3145728.0f

    /**
     * Lower is better. An aspect ratio below the preferred one adds 16384, and one above adds
     * 2048. A ratio under 2.4 adds 4096, 6144 or 8192, and one above 2.8 adds 512. For example, a
     * ratio of 2.6 with matching aspect scores 2.6, while a ratio of 2.0 with matching aspect
     * scores 2.0 + 8192.
     */
    private fun score(resolution: Resolution): Float {
        val mp = resolution.mp / targetMegapixels
        val deltaAspectRatio = resolution.aspectRatio - preferred.aspectRatio
        // Aspect ratio difference plus a slight term for the relative size
        var score = deltaAspectRatio + 0.0f + (if (mp < 1.0f) 1.0f - mp else mp)
        // Weight for the sign of the aspect ratio difference
        when {
            deltaAspectRatio < 0.0f -> score += 1024.0f * 16.0f
            deltaAspectRatio > 0.0f -> score += 1024.0f * 2.0f
        }
        // Weight for the relative size outside of the [2.4, 2.8] range
        score += when {
            mp < 2.4f -> when {
                deltaAspectRatio < 0.0f -> 1024.0f * 4.0f
                deltaAspectRatio > 0.0f -> 1024.0f * 6.0f
                else -> 1024.0f * 8.0f
            }
            mp > 2.8f -> 1024.0f * 0.5f
            else -> 0.0f
        }
        return score
    }

    /**
     * Returns the sign of the score difference, so an ascending sort puts the best resolution
     * first. Equal scores compare as 0.
     */
    override fun compare(a: Resolution, b: Resolution): Int {
        val resolutionComparison = score(a) - score(b)
        return when {
            resolutionComparison > 0 -> 1
            resolutionComparison < 0 -> -1
            else -> 0
        }
    }
}
