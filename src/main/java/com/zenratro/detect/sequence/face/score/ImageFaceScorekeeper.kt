/*
 * Grades one image frame against the context's score. If a face was hit but lies farther from the
 * focus point than the allowed maximum, it counts as not centered. If its relative area delta is
 * below the minimum fraction, it counts as far. Otherwise the frame is rewarded by 2. A frame with
 * no hit is penalized by 2 on the main, far and not-centered counters.
 */
package com.zenratro.detect.sequence.face.score

import com.zenratro.detect.sequence.context.ImageFaceSequentialAnalysisContext
import com.zenratro.detect.sequence.score.AbstractScorekeeper
import com.zenratro.detect.sequence.score.Score

/**
 * Creates an [ImageFaceScorekeeper] instance.
 */
class ImageFaceScorekeeper : AbstractScorekeeper<ImageFaceSequentialAnalysisContext>() {

	override fun tally(score: Score) {
		val context = requireNotNull(this.context)

		if (context.hasHit()) {
			val faceAnalysis = requireNotNull(context.detectionResult)
			val geometricFaceAnalysis = faceAnalysis.geometricAnalysis

			if (geometricFaceAnalysis.relativeDistanceToFocusPoint1D > context.maximumFaceDistanceToCenter) {
				addNotCentered(score)
				subtract(score, 2)
				subtractFar(score)
				// Caps notCentered at requiredHitsThreshold. With the defaults, 50 × 0.20 rounds
				// to 10, so after this step notCentered is at most 10.
				score.notCentered = if (score.notCentered > score.requiredHitsThreshold)
					score.requiredHitsThreshold
				else
					score.notCentered

			} else if (geometricFaceAnalysis.relativeAreaDelta < context.minimumFaceFraction) {
				addFar(score)
				subtract(score, 2)
				subtractNotCentered(score)

			} else {
				subtractFar(score)
				subtractNotCentered(score)
				add(score, 2)
			}

		} else {
			subtract(score, 2)
			subtractFar(score,	2)
			subtractNotCentered(score, 2)
		}
	}

}
