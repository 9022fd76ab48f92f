/*
 * visit stores the context in the public context field before calling tally with its score, so
 * tally implementations can read this.context and fail if it is null.
 */
package com.zenratro.detect.sequence.score

import com.zenratro.detect.sequence.context.SequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

/**
 * Base class for [Scorekeeper] implementations.
 */
abstract class AbstractScorekeeper<C : SequentialAnalysisContext> : Scorekeeper(), SequentialAnalysisContextVisitor<C> {

	var context: C? = null

	override fun visit(context: C) {
		val score = context.score
		this.context = context
		tally(score)
	}

}
