/*
 * Builds four kinds of document sequence detector from one shared set of collaborators. The
 * configuration provider and spatial detector factory held by the factory go into every detector
 * it creates, and the logger goes into the intelligent and non-intelligent ones. The frame-rate
 * calculator and the optional score come with each call. Each method fills a detector builder and
 * returns what it builds, so that builder's required-argument checks and defaults decide what
 * happens with missing values.
 */
package com.zenratro.detect.sequence.document

import android.content.Context

import com.zenratro.detect.ObjectConfigurationProvider
import com.zenratro.detect.sequence.SequenceObjectDetector
import com.zenratro.detect.sequence.score.Score
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory
import com.zenratro.log.ILibraryLogger
import com.zenratro.util.FpsCalculator

/**
 * Default implementation of [SequenceDocumentDetectorFactory] interface.
 *
 * This class is a Factory for most common cases.
 */
class DefaultSequenceDocumentDetectorFactory(
    private val objectConfigurationProvider: ObjectConfigurationProvider,
    private val spatialObjectDetectorFactory: SpatialObjectDetectorFactory,
    private val logger: ILibraryLogger
) : SequenceDocumentDetectorFactory {

    /**
     * The score is set only when one is given. With null, the builder falls back to its own
     * default, which for this detector is a Score built with FALSE_NEGATIVES as its false-negative
     * limit.
     */
    override fun createIntelligentSequenceObjectDetector(
        context: Context?,
        fpsCalculator: FpsCalculator,
        score: Score?
    ): SequenceObjectDetector {
        return IntelligentSequenceObjectDetector.Builder()
            .fpsCalculator(fpsCalculator)
            .objectConfigurationProvider(objectConfigurationProvider)
            .spatialObjectDetectorFactory(spatialObjectDetectorFactory)
            .apply { if (score != null) score(score) }
            .logger(this.logger)
            .build()
    }

    /**
     * Same wiring as the intelligent case. A null score leaves the non-intelligent builder's
     * default, a plain Score().
     */
    override fun createNonIntelligentSequenceObjectDetector(
        context: Context?,
        fpsCalculator: FpsCalculator,
        score: Score?
    ): SequenceObjectDetector {
        return NonIntelligentSequenceObjectDetector.Builder()
            .fpsCalculator(fpsCalculator)
            .objectConfigurationProvider(objectConfigurationProvider)
            .spatialObjectDetectorFactory(spatialObjectDetectorFactory)
            .apply { if (score != null) score(score) }
            .logger(this.logger)
            .build()
    }

    /**
     * A given score is passed on unchanged; otherwise the passport builder's own default applies.
     */
    override fun createPassportSequenceObjectDetector(
        context: Context?,
        fpsCalculator: FpsCalculator,
        score: Score?
    ): SequenceObjectDetector {
        return PassportSequenceObjectDetector.Builder()
            .fpsCalculator(fpsCalculator)
            .objectConfigurationProvider(objectConfigurationProvider)
            .spatialObjectDetectorFactory(spatialObjectDetectorFactory)
            .apply { if (score != null) score(score) }
            .build()
    }

    override fun createRectangleSequenceObjectDetector(
        context: Context?,
        fpsCalculator: FpsCalculator,
        score: Score?
    ): SequenceObjectDetector {
        return RectangleSequenceObjectDetector.Builder()
            .fpsCalculator(fpsCalculator)
            .objectConfigurationProvider(objectConfigurationProvider)
            .spatialObjectDetectorFactory(spatialObjectDetectorFactory)
            .apply { if (score != null) score(score) }
            .build()
    }
}
