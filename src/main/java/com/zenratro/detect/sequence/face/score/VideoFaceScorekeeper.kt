/*
 * Scores each video frame only on whether a face was found: a hit calls subtractNotFound on the
 * context's score and a miss calls addNotFound, with no geometry checks.
 */
package com.zenratro.detect.sequence.face.score

import com.zenratro.detect.sequence.context.VideoFaceSequentialAnalysisContext
import com.zenratro.detect.sequence.score.AbstractScorekeeper
import com.zenratro.detect.sequence.score.Score

/**
 * Creates an [VideoFaceScorekeeper] instance.
 */
class VideoFaceScorekeeper : AbstractScorekeeper<VideoFaceSequentialAnalysisContext>() {

	override fun tally(score: Score) {
		val context = requireNotNull(this.context)

		if (context.hasHit()) {
			subtractNotFound(score)

		} else {
			addNotFound(score)
		}
	}

}
