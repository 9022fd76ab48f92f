package com.zenratro.detect.sequence.document.score

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.score.AbstractScorekeeper

/**
 * Document processing scorekeeper
 */
typealias DocumentScorekeeper = AbstractScorekeeper<DocumentSequentialAnalysisContext>
