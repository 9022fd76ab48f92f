/*
 * Base detector that delegates detection to abstract bridge methods through an opaque Long handle,
 * and turns what the bridge returns into a SpatialDetectionResult. Calls must go in the order
 * initialize, then any number of request calls, then finish; reference is the state they share.
 * initialize passes flat arrays of slash-separated class names and member names to
 * bridgeInitialize. request fills a fresh IntermediateDetectionResult through bridgeRequest, then
 * prepareResult picks the best candidate and runs the geometric analysis. Each Exception from a
 * bridge call is wrapped in a detector-specific exception.
 */
package com.zenratro.detect.spatial.bridge

import com.zenratro.detect.DetectionRequestException
import com.zenratro.detect.FinishDetectorException
import com.zenratro.detect.ImageAnalysis
import com.zenratro.detect.InitializeDetectorException
import com.zenratro.detect.Request
import com.zenratro.detect.spatial.GeometricAnalysisBuilder
import com.zenratro.detect.spatial.SpatialDetectionResult
import com.zenratro.detect.spatial.SpatialObjectDetector
import com.zenratro.graphics.Dimension
import com.zenratro.graphics.Frame
import com.zenratro.graphics.ImageEncoding
import com.zenratro.math.geometry.Rectangle
import com.zenratro.math.geometry.Vector2
import java.nio.ByteBuffer
import kotlin.reflect.KClass
import kotlin.reflect.jvm.jvmName

/**
 * Base class for spatial object detector implementation.
 */
abstract class AbstractSpatialObjectDetector(
    private val bestResultComparator: Comparator<Rectangle> = BestResultComparator(),
    private val geometricAnalysisBuilder: GeometricAnalysisBuilder
) : SpatialObjectDetector {

    /**
     * Holds the value returned by bridgeInitialize; NULL_REFERENCE means uninitialized. finish
     * stores whatever bridgeFinish returns, so initialize can run again only if that value is
     * NULL_REFERENCE.
     */
    protected var reference: Long = NULL_REFERENCE

    protected abstract fun bridgeFinish(reference: Long, classTypes: Array<String>, memberNames: Array<String>): Long

    protected abstract fun bridgeInitialize(classTypes: Array<String>, memberNames: Array<String>): Long

    /**
     * The bridge writes its output into result; request passes empty class and member arrays here,
     * as finish does to bridgeFinish.
     */
    protected abstract fun bridgeRequest(
        classTypes: Array<String>,
        memberNames: Array<String>,
        reference: Long,
        request: Request,
        result: IntermediateDetectionResult
    )

    /**
     * Sorts by descending area and treats null as area 0.0, so after sorting the largest rectangle
     * comes first: areas 4.0 and 9.0 sort as 9.0, 4.0.
     */
    class BestResultComparator : Comparator<Rectangle> {
        override fun compare(o1: Rectangle?, o2: Rectangle?): Int {
            return (o2?.area() ?: 0.0).compareTo(o1?.area() ?: 0.0)
        }
    }
    /**
     * An empty boundary imposes no upper limit; otherwise the rectangle must lie within it.
     */
    protected fun isWithinBoundary(rectangle: Rectangle, boundary: Rectangle): Boolean {
        if (boundary.isEmpty()) {
            return true
        }

        return rectangle.within(boundary)
    }

    /**
     * An empty boundary imposes no lower limit; otherwise the rectangle must envelop it, so a
     * candidate smaller than the boundary is rejected.
     */
    protected fun isLargerThanBoundary(rectangle: Rectangle, boundary: Rectangle): Boolean {
        if (boundary.isEmpty()) {
            return true
        }

        return rectangle.envelops(boundary)
    }

    /**
     * The order of entries in the returned array is the order in which they are passed to
     * bridgeInitialize.
     */
    protected fun createClassTypeList(): Array<String> {
        val requestClassName = toJniClassName(Request::class)
        val intermediateDetectionResultClassName = toJniClassName(IntermediateDetectionResult::class)

        val stringClassName = toJniClassName(String::class)
        val frameClassName = toJniClassName(Frame::class)
        val imageEncodingClassName = toJniClassName(ImageEncoding::class)
        val byteBufferClassName = toJniClassName(ByteBuffer::class)
        val imageAnalysisClassName = toJniClassName(ImageAnalysis::class)
        val dimensionsClassName = toJniClassName(Dimension::class)

        val rectangleClassName = toJniClassName(Rectangle::class)
        val vector2ClassName = toJniClassName(Vector2::class)

        return arrayOf(stringClassName,
                vector2ClassName,
                rectangleClassName,
                dimensionsClassName,
                byteBufferClassName,
                frameClassName,
                imageEncodingClassName,
                imageAnalysisClassName,
                requestClassName,
                intermediateDetectionResultClassName
        )
    }

    protected fun createFrameMemberNameList(memberNames: MutableList<String>) {
        memberNames.add("encoding")
        memberNames.add("code")
        memberNames.add("data")
        memberNames.add("dimensions")
        memberNames.add("width")
        memberNames.add("height")
        memberNames.add("orientation")
    }

    protected fun createImageAnalysisMemberNameList(memberNames: MutableList<String>) {
        memberNames.add("underExposureDetectionEnabled")
        memberNames.add("underExposureThreshold")
        memberNames.add("overExposureDetectionEnabled")
        memberNames.add("overExposureThreshold")
        memberNames.add("outOfFocusDetectionEnabled")
        memberNames.add("detectLightBlobs")
        memberNames.add("lightBlobMinArea")
        memberNames.add("lightBlobMaxArea")
        memberNames.add("lightBlobIntensity")
        memberNames.add("detectCameraFlash")
        memberNames.add("cameraFlashMinArea")
        memberNames.add("cameraFlashMaxArea")
        memberNames.add("cameraFlashIntensity")
        memberNames.add("isImageAnalysisEnabled")
    }

    protected fun createIntermediateDetectionResultMemberNameList(memberNames: MutableList<String>) {
        memberNames.add("putUnderExposureValue")
        memberNames.add("putOverExposureValue")
        memberNames.add("putOutOfFocusValue")
        memberNames.add("setCameraFlashes")
        memberNames.add("setCandidates")
        memberNames.add("setLightBlobs")
    }

    /**
     * Appends position with its x and y, then dimensions with its x and y, so x and y each appear
     * twice, each time after its owner.
     */
    protected fun createRectangleMemberNameList(memberNames: MutableList<String>) {
        memberNames.add("position")
        memberNames.add("x")
        memberNames.add("y")

        memberNames.add("dimensions")
        memberNames.add("x")
        memberNames.add("y")
    }

    /**
     * Each Request member name is followed directly by the member names of its type, which gives
     * one flat sequence in append order.
     */
    protected fun createRequestMemberNameList(memberNames: MutableList<String>) {
        memberNames.add("scale")
        memberNames.add("mirrored")

        memberNames.add("frame")
        createFrameMemberNameList(memberNames)

        memberNames.add("viewport")
        createRectangleMemberNameList(memberNames)

        memberNames.add("referenceObject")
        createRectangleMemberNameList(memberNames)

        memberNames.add("maxBoundary")
        createRectangleMemberNameList(memberNames)

        memberNames.add("imageAnalysis")
        createImageAnalysisMemberNameList(memberNames)

        memberNames.add("actualDetection")
        createRectangleMemberNameList(memberNames)

        memberNames.add("useCropAlgorithm")
    }

    /**
     * Request names come first, then the IntermediateDetectionResult method names, in a single
     * array.
     */
    protected fun createMemberNameList(): Array<String> {
        val result = mutableListOf<String>()
        createRequestMemberNameList(result)
        createIntermediateDetectionResultMemberNameList(result)
        return result.toTypedArray()
    }

    /**
     * The largest candidate is kept only if it envelops minBoundary and lies within maxBoundary;
     * otherwise, and when there are no candidates, the result is Rectangle.EMPTY. With candidates
     * of area 9.0 and 4.0, only the 9.0 one is checked, so if it fails a boundary the result is
     * EMPTY even when the 4.0 one would pass.
     */
    protected fun prepareResult(request: Request, intermediateResult: IntermediateDetectionResult): SpatialDetectionResult {
        val candidates = intermediateResult.getCandidates()

        val bestCandidate = if (candidates.isEmpty())
                Rectangle.EMPTY
            else {
                val maxBoundary = request.maxBoundary
                val minBoundary = request.minBoundary
                val result = candidates.sortedWith(bestResultComparator).first()
                if(isLargerThanBoundary(result, minBoundary) && isWithinBoundary(result, maxBoundary)) result
                else Rectangle.EMPTY
            }

        // The same builder instance serves every request; the reference object, the chosen
        // candidate and the viewport are set on it before build.
        val geometricAnalysis = geometricAnalysisBuilder
            .referenceObject(request.referenceObject)
            .result(bestCandidate)
            .viewport(request.viewport)
            .build()

        return SpatialDetectionResult.Builder()
            .geometricAnalysis(geometricAnalysis)
            .intermediateDetectionResult(intermediateResult)
            .request(request)
            .candidate(bestCandidate)
            .candidates(candidates)
            .build()
    }

    /**
     * Turns a JVM binary name into JNI form by replacing dots with slashes, so java.nio.ByteBuffer
     * becomes java/nio/ByteBuffer; a nested class keeps the $ separator that jvmName gives it.
     */
    protected fun toJniClassName(value: KClass<*>): String {
        return value.jvmName.replace(".", "/")
    }

    /**
     * The IllegalStateException from check is thrown before the try and is not wrapped; only
     * bridge failures become FinishDetectorException.
     */
    override fun finish(): Boolean {
        check(reference != NULL_REFERENCE) { "This objectDetector was not initialized." }

        try {
            val classTypes = arrayOf<String>()
            val memberNames = arrayOf<String>()
            reference = bridgeFinish(reference, classTypes, memberNames)
            return true
        } catch (e : Exception) {
            throw FinishDetectorException(e)
        }
    }

    /**
     * check rejects a second initialization with IllegalStateException. The name arrays are built
     * outside the try, so only bridge failures become InitializeDetectorException.
     */
    override fun initialize(): Boolean {
        check(reference == NULL_REFERENCE) { "This objectDetector has already been initialized." }

        val classTypes = createClassTypeList()
        val memberNames = createMemberNameList()

        try {
            this.reference = bridgeInitialize(classTypes, memberNames)
            return true
        } catch (e : Exception) {
            throw InitializeDetectorException(e)
        }
    }

    override fun request(request: Request): SpatialDetectionResult {
        check(reference != NULL_REFERENCE) { "This objectDetector was not initialized." }
        // The frame data must be a direct ByteBuffer with nonzero capacity; the check uses
        // capacity, not the bytes remaining.
        require(request.frame.data.isDirect) { "The frame data must be a direct buffer." }
        require(request.frame.data.capacity() > 0) { "The frame data was empty." }

        try {
            val classTypes = arrayOf<String>()
            val memberNames = arrayOf<String>()
            // A new result object for each request is filled by bridgeRequest and then read by
            // prepareResult.
            val intermediateResult = IntermediateDetectionResult()
            bridgeRequest(classTypes, memberNames, reference, request, intermediateResult)
            // Failures inside prepareResult, such as the builder's requireNotNull, are also
            // wrapped in DetectionRequestException.
            return prepareResult(request, intermediateResult)
        } catch (e : Exception) {
            throw DetectionRequestException(e)
        }
    }
}
