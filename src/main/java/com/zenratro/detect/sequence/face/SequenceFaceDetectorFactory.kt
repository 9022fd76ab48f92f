/*
 * Declares two entry points that build frame-sequence face detectors, one for pictures and one for
 * video, each taking a Context and an FpsCalculator.
 */
package com.zenratro.detect.sequence.face

import android.content.Context
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.util.FpsCalculator

interface SequenceFaceDetectorFactory {

    fun createImageFaceDetector(context: Context, fpsCalculator: FpsCalculator): SequenceObjectDetector

    fun createVideoFaceDetector(context: Context, fpsCalculator: FpsCalculator): SequenceObjectDetector

}
