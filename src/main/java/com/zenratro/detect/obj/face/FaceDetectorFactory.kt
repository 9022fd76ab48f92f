/*
 * Declares three ways to get a face detector for a given Context: a spatial analyzer that returns
 * SpatialDetectionResult, and image and video detectors that return SequentialDetectionResult.
 */
package com.zenratro.detect.obj.face

import android.content.Context

import com.zenratro.detect.obj.ObjectDetector
import com.zenratro.detect.sequence.SequentialDetectionResult
import com.zenratro.detect.spatial.SpatialDetectionResult

interface FaceDetectorFactory {

    fun createImageFaceAnalyzer(context: Context): ObjectDetector<SpatialDetectionResult>

    fun createImageFaceDetector(context: Context): ObjectDetector<SequentialDetectionResult>

    fun createVideoFaceDetector(context: Context): ObjectDetector<SequentialDetectionResult>
}
