package com.zenratro.detect.sequence.document

import android.content.Context
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.score.Score
import com.zenratro.util.FpsCalculator

/**
 * Creates the sequence detectors of documents, one for each detection mode.
 */
interface SequenceDocumentDetectorFactory {

    fun createIntelligentSequenceObjectDetector(context: Context?, fpsCalculator: FpsCalculator, score: Score? = null): SequenceObjectDetector

    fun createNonIntelligentSequenceObjectDetector(context: Context?, fpsCalculator: FpsCalculator, score: Score? = null): SequenceObjectDetector

    fun createPassportSequenceObjectDetector(context: Context?, fpsCalculator: FpsCalculator, score: Score? = null): SequenceObjectDetector

    fun createRectangleSequenceObjectDetector(context: Context?, fpsCalculator: FpsCalculator, score: Score? = null): SequenceObjectDetector
}
