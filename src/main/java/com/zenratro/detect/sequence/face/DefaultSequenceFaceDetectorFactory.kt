/*
 * Builds face detectors that work over a sequence of frames, one tuned for still pictures and one
 * for video. Each method creates one Score and hands that same instance to the analysis context,
 * the sequential analysis and the detector builder. A spatial face detector from the injected
 * factory handles the per-frame work. The picture variant configures distance multipliers,
 * face-size fractions, centering, timing and warmup, while the video variant sets only the limits
 * for frames and time without a face. Both are finished by FaceSequenceObjectDetector.Builder, so
 * callers get its wrapped result.
 */
package com.zenratro.detect.sequence.face

import android.content.Context
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.context.SequentialAnalysisContext
import com.zenratro.detect.sequence.context.UniversalSequentialAnalysisContext
import com.zenratro.detect.sequence.face.analysis.ImageFaceSequentialAnalysis
import com.zenratro.detect.sequence.face.analysis.VideoFaceSequentialAnalysis
import com.zenratro.detect.sequence.face.score.ImageFaceScorekeeper
import com.zenratro.detect.sequence.face.score.VideoFaceScorekeeper
import com.zenratro.detect.sequence.score.Score
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.detect.spatial.face.SpatialFaceDetectorFactory
import com.zenratro.util.FpsCalculator

/**
 * Tuning values passed into the contexts built below; FRAMES_FOR_PICTURE_INITIAL_VALUE seeds the
 * required hits of the Score for both the picture and the video detector.
 */
const val FRAMES_FOR_PICTURE_EXTREMELY_FAR_MULTIPLIER = 0.3
const val FRAMES_FOR_PICTURE_FAR_MULTIPLIER = 0.02
const val FRAMES_FOR_PICTURE_INITIAL_VALUE = 20
const val FRAMES_FOR_PICTURE_MIDDLE_DISTANCE_MULTIPLIER = 0.33
const val FRAMES_FOR_PICTURE_NOT_CENTERED = 0.3
const val FRAMES_FOR_PICTURE_VERY_CLOSE_MULTIPLIER = 0.66
const val FRAMES_WITHOUT_FACE_FOR_VIDEO = 5
const val FRAMES_WITHOUT_FACE_FOR_VIDEO_INITIAL_VALUE = 20
const val MAXIMUM_FACE_DISTANCE_TO_CENTER = 0.15
const val MINIMUM_FACE_FRACTION_NORMAL = 0.07
const val MINIMUM_FACE_FRACTION_TIGHT = 0.115
const val TIME_FOR_PICTURE = 5.0
const val TIME_WITHOUT_FACE_FOR_VIDEO = 1.75
const val WARMUP_MAX_FRAME_COUNT = 8

class DefaultSequenceFaceDetectorFactory(
    private val spatialFaceDetectorFactory: SpatialFaceDetectorFactory
) : SequenceFaceDetectorFactory {

    override fun createImageFaceDetector(context: Context, fpsCalculator: FpsCalculator): SequenceObjectDetector {
        // The score starts at 20 required hits, and this one object is shared by the context, the
        // analysis and the builder instead of each creating its own.
        val score = Score(requiredHits = FRAMES_FOR_PICTURE_INITIAL_VALUE)
        // The active minimumFaceFraction starts at the normal value of 0.07, with the tight value
        // of 0.115 also supplied; warmup starts enabled with a warmupMaxFrameCount of 8 and a
        // timeForPicture of 5.0.
        val sequentialAnalysisContext = UniversalSequentialAnalysisContext(
                framesForPictureFarMultiplier = FRAMES_FOR_PICTURE_FAR_MULTIPLIER,
                framesForPictureMiddleDistanceMultiplier = FRAMES_FOR_PICTURE_MIDDLE_DISTANCE_MULTIPLIER,
                framesForPictureVeryCloseMultiplier = FRAMES_FOR_PICTURE_VERY_CLOSE_MULTIPLIER,
                framesForPictureNotCenteredMultiplier = FRAMES_FOR_PICTURE_NOT_CENTERED,
                framesForPictureExtremelyFarMultiplier = FRAMES_FOR_PICTURE_EXTREMELY_FAR_MULTIPLIER,
                minimumFaceFractionNormal = MINIMUM_FACE_FRACTION_NORMAL,
                minimumFaceFractionTight = MINIMUM_FACE_FRACTION_TIGHT,
                minimumFaceFraction = MINIMUM_FACE_FRACTION_NORMAL,
                maximumFaceDistanceToCenter = MAXIMUM_FACE_DISTANCE_TO_CENTER,
                timeForPicture = TIME_FOR_PICTURE,
                warmupMaxFrameCount = WARMUP_MAX_FRAME_COUNT,
                score = score,
                warmup = true
            )
        // The same scorekeeper goes to both the analysis and the builder.
        val scorekeeper = ImageFaceScorekeeper()
        val detector: SpatialObjectDetector = spatialFaceDetectorFactory.createSpatialFaceDetector(context)
        val analysis = ImageFaceSequentialAnalysis.Builder()
            .score(score)
            .scorekeeper(scorekeeper)
            .build()
        // The builder returns a SafeSequenceObjectDetector wrapping the face detector rather than
        // the FaceSequenceObjectDetector itself.
        return FaceSequenceObjectDetector.Builder<UniversalSequentialAnalysisContext>()
            .analysis(analysis)
            .context(sequentialAnalysisContext)
            .detector(detector)
            .fpsCalculator(fpsCalculator)
            .score(score)
            .scorekeeper(scorekeeper)
            .build()
    }

    override fun createVideoFaceDetector(context: Context, fpsCalculator: FpsCalculator): SequenceObjectDetector {
        // Video uses the same starting required-hit count of 20 as the picture detector.
        val score = Score(requiredHits = FRAMES_FOR_PICTURE_INITIAL_VALUE)
        // Only the empty-frame settings are given here, 5 frames and 1.75 for time without a face,
        // so every other context setting keeps the constructor defaults.
        val sequentialAnalysisContext = UniversalSequentialAnalysisContext(
                emptyFrameLimit = FRAMES_WITHOUT_FACE_FOR_VIDEO,
                emptyFrameTime = TIME_WITHOUT_FACE_FOR_VIDEO,
                score = score
            )
        val scorekeeper = VideoFaceScorekeeper()
        val detector: SpatialObjectDetector = spatialFaceDetectorFactory.createSpatialFaceDetector(context)
        val analysis = VideoFaceSequentialAnalysis.Builder()
            .score(score)
            .scorekeeper(scorekeeper)
            .build()
        return FaceSequenceObjectDetector.Builder<UniversalSequentialAnalysisContext>()
            .analysis(analysis)
            .context(sequentialAnalysisContext)
            .detector(detector)
            .fpsCalculator(fpsCalculator)
            .score(score)
            .scorekeeper(scorekeeper)
            .build()
    }

}
