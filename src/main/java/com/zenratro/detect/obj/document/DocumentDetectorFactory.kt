package com.zenratro.detect.obj.document

import android.content.Context

import com.zenratro.detect.obj.ObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.detect.spatial.SpatialDetectionResult

/**
 * Used to create [ObjectDetector] instances that specializes in documents (passport, image or other).
 */
sealed interface DocumentDetectorFactory {

    /**
     * Creates an [ObjectDetector] that could detect any type of document.
     *
     * @param context A [Context] instance used for loading resources.
     */
    fun createAnyDocumentAnalyzer(context: Context): ObjectDetector<SequentialDetectionResult>

    /**
     * Creates an [ObjectDetector] that could detect any type of image document.
     *
     * @param context A [Context] instance used for loading resources.
     */
    fun createAnyDocumentDetector(context: Context): ObjectDetector<SpatialDetectionResult>

    /**
     * Creates an [ObjectDetector] that could detect image documents, but that also provides information
     * about the filter processes.
     *
     * @param context A [Context] instance used for loading resources.
     */
    fun createImageDocumentAnalyzer(context: Context): ObjectDetector<SequentialDetectionResult>

    /**
     * Creates an [ObjectDetector] that could detect image documents.
     *
     * @param context A [Context] instance used for loading resources.
     */
    fun createImageDocumentDetector(context: Context): ObjectDetector<SpatialDetectionResult>

    /**
     * Creates an [ObjectDetector] that could detect passports, but that also provides information
     * about the filter processes.
     *
     * @param context A [Context] instance used for loading resources.
     */
    fun createPassportAnalyzer(context: Context): ObjectDetector<SequentialDetectionResult>

    /**
     * Creates an [ObjectDetector] that could detect a generic passport.
     *
     * @param context A [Context] instance used for loading resources.
     */
    fun createPassportDetector(context: Context): ObjectDetector<SpatialDetectionResult>

    /**
     * Creates an [ObjectDetector] that could detect any type of document, but that also provides information
     * about the filter processes.
     *
     * @param context A [Context] instance used for loading resources.
     */
    fun createSmartDocumentAnalyzer(context: Context): ObjectDetector<SequentialDetectionResult>

    /**
     * Creates an [ObjectDetector] that could detect any type of document.
     *
     * @param context A [Context] instance used for loading resources.
     */
    fun createVideoDocumentDetector(context: Context): ObjectDetector<SequentialDetectionResult>
}
