package com.zenratro.detect.spatial.document

import android.content.Context

import com.zenratro.detect.spatial.SpatialObjectDetector

/**
 * Every method takes the same context and identifier arguments, so callers can switch detector
 * kind without changing the call.
 */
interface SpatialDocumentDetectorFactory {

    /**
     * Creates an intelligent spatial document detector based on the given object identifier.
     *
     * @param context      Context to use
     * @param identifier Object identifier
     *
     * @return An intelligent spatial document detector.
     */
    fun createIntelligentSpatialDocumentDetector(context: Context, identifier: String): SpatialObjectDetector

    /**
     * Creates an non-intelligent spatial document detector based on the given object identifier.
     *
     * @param context      Context to use
     * @param identifier Object identifier
     *
     * @return An non-intelligent spatial document detector.
     */
    fun createNonIntelligentSpatialDocumentDetector(context: Context, identifier: String): SpatialObjectDetector

    /**
     * Creates a passport document detector.
     *
     * @param context Context to use
     *
     * @return A spatial document detector.
     */
    fun createPassportSpatialDocumentDetector(context: Context, identifier: String): SpatialObjectDetector

    /**
     * Creates a rectangle document detector.
     *
     * @param context Context to use
     *
     * @return A spatial document detector.
     */
    fun createRectangleSpatialDocumentDetector(context: Context, identifier: String): SpatialObjectDetector
}
