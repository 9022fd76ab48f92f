/*
 * Builds an immutable detection request from a frame, detection settings and image-analysis
 * thresholds. Callers create it through the nested Builder: they set fields by chained calls, or
 * seed them all with copyFrom, then call build. build checks the required inputs, fills in a
 * default viewport, focus point and reference object, and gathers the exposure, focus, light-blob
 * and flash settings into one ImageAnalysis value. The private constructor leaves the Builder as
 * the way to create a Request here.
 */
package com.zenratro.detect

import com.zenratro.graphics.Frame
import com.zenratro.math.geometry.Rectangle
import com.zenratro.math.geometry.Vector2

/**
 * Represents a request to a Detector representing what kind of image analysis the detector should
 * perform, what flow of the user we are at, and what we should be looking for in the given frame.
 * @property analyze Should we perform a full analysis of the image for things like colour balance issues.
 * @property frame A [Frame] as captured from the camera.
 * @property maxBoundary Never accept anything larger than this when detecting a rectangle.
 * @property minBoundary Never accept anything smaller than this when detecting a rectangle.
 */
data class Request private constructor(
	val actualDetection: Rectangle,
	val analyze: Boolean,
	val detectionMode: DetectionMode,
	val frame: Frame,
	val imageAnalysis: ImageAnalysis,
	val maxBoundary: Rectangle,
	val minBoundary: Rectangle,
	val mirrored: Boolean,
	val objectIdentifierCollection: ObjectIdentifierCollection,
	val rectangleHelp: Boolean,
	val referenceObject: Rectangle,
	val scale: Double,
	val tightness: String,
	val useCropAlgorithm: Boolean,
	val viewport: Rectangle,
	val viewportFocusPoint: Vector2
) {

	/**
	 * Mutable collector for every Request setting. Each setter returns this same builder through
	 * apply, so calls chain. Fields left unset keep the defaults shown: analysis on, scale 1.1,
	 * tightness "loose", and all image-analysis detections off. Only frame and an identifier
	 * source have no usable default, so build throws if either is missing.
	 */
	internal data class Builder(
		private var actualDetection: Rectangle = Rectangle.EMPTY,
		private var analyze: Boolean = true,
		private var frame: Frame? = null,
		private var detectionMode: DetectionMode = DetectionMode.NONE,
		private var maxBoundary: Rectangle = Rectangle.EMPTY,
		private var minBoundary: Rectangle = Rectangle.EMPTY,
		private var mirrored: Boolean = false,
		private var viewport: Rectangle? = null,
		private var viewportFocusPoint: Vector2? = null,
		private var referenceObject: Rectangle? = null,
		private var scale: Double = 1.1,
		private var tightness: String = "loose",
		private var underExposureDetectionEnabled: Boolean = false,
		private var underExposureThreshold: Int = UNDER_EXPOSED_THRESHOLD,
		private var overExposureDetectionEnabled: Boolean = false,
		private var overExposureThreshold: Int = OVER_EXPOSED_THRESHOLD,
		private var outOfFocusDetectionEnabled: Boolean = false,
		private var outOfFocusThreshold: Double = OUT_OF_FOCUS_THRESHOLD,
		private var detectLightBlobs: Boolean = false,
		private var lightBlobMinArea: Double = MIN_AREA_FOR_BRIGHT,
		private var lightBlobMaxArea: Double = MAX_AREA_FOR_BRIGHT,
		private var lightBlobIntensity: Double = INTENSITY_FOR_BRIGHT,
		private var detectCameraFlash: Boolean = false,
		private var cameraFlashMinArea: Double = MIN_AREA_FOR_FLASH,
		private var cameraFlashMaxArea: Double = MAX_AREA_FOR_FLASH,
		private var cameraFlashIntensity: Double = INTENSITY_FOR_FLASH,
		private var rectangleHelp: Boolean = false,
		private var objectIdentifierCollection: ObjectIdentifierCollection? = null,
		private var objectIdentifiers: List<String>? = null,
		private var useCropAlgorithm: Boolean = false
	) {

		// Plain setters follow; none of them validates its value, and build checks only the frame,
		// the focus point and the identifiers.
		fun actualDetection(value: Rectangle) = apply { actualDetection = value }

		fun analyze(value: Boolean) = apply { analyze = value }

		fun cameraFlashMinArea(value: Double) = apply { cameraFlashMinArea = value }

		fun cameraFlashMaxArea(value: Double) = apply { cameraFlashMaxArea = value }

		fun cameraFlashIntensity(value: Double) = apply { cameraFlashIntensity = value }

		// Loads every property of an existing request, so a caller can change a few fields and
		// build again. Values that build once defaulted come back as concrete values: a copied
		// viewport stays fixed even if a frame of a different size is set afterwards. The same
		// holds for the focus point and for a reference object that was defaulted to EMPTY.
		fun copyFrom(request: Request) = apply {
			actualDetection(request.actualDetection)
			analyze(request.analyze)
			// The image-analysis settings are read back out of the nested ImageAnalysis and stored
			// again as separate builder fields, because build rebuilds that object from them.
			cameraFlashMinArea(request.imageAnalysis.cameraFlashMinArea)
			cameraFlashMaxArea(request.imageAnalysis.cameraFlashMaxArea)
			cameraFlashIntensity(request.imageAnalysis.cameraFlashIntensity)
			detectionMode(request.detectionMode)
			detectCameraFlash(request.imageAnalysis.detectCameraFlash)
			detectLightBlobs(request.imageAnalysis.detectLightBlobs)
			frame(request.frame)
			lightBlobIntensity(request.imageAnalysis.lightBlobIntensity)
			lightBlobMaxArea(request.imageAnalysis.lightBlobMaxArea)
			lightBlobMinArea(request.imageAnalysis.lightBlobMinArea)
			maxBoundary(request.maxBoundary)
			minBoundary(request.minBoundary)
			mirrored(request.mirrored)
			// Only the collection is copied; objectIdentifiers keeps its current value, and a list
			// set later still takes precedence in build.
			objectIdentifierCollection(request.objectIdentifierCollection)
			outOfFocusDetectionEnabled(request.imageAnalysis.outOfFocusDetectionEnabled)
			outOfFocusThreshold(request.imageAnalysis.outOfFocusThreshold)
			overExposureDetectionEnabled(request.imageAnalysis.overExposureDetectionEnabled)
			overExposureThreshold(request.imageAnalysis.overExposureThreshold)
			rectangleHelp(request.rectangleHelp)
			referenceObject(request.referenceObject)
			scale(request.scale)
			tightness(request.tightness)
			underExposureDetectionEnabled(request.imageAnalysis.underExposureDetectionEnabled)
			underExposureThreshold(request.imageAnalysis.underExposureThreshold)
			viewport(request.viewport)
			viewportFocusPoint(request.viewportFocusPoint)
			useCropAlgorithm(request.useCropAlgorithm)
		}

		fun detectionMode(value: DetectionMode) = apply { detectionMode = value }

		fun detectCameraFlash(value: Boolean) = apply { detectCameraFlash = value }

		fun detectLightBlobs(value: Boolean) = apply { detectLightBlobs = value }

		fun frame(value: Frame) = apply { frame = value }

		fun lightBlobIntensity(value: Double) = apply { lightBlobIntensity = value }

		fun lightBlobMaxArea(value: Double) = apply { lightBlobMaxArea = value }

		fun lightBlobMinArea(value: Double) = apply { lightBlobMinArea = value }

		fun maxBoundary(value: Rectangle) = apply { maxBoundary = value }

		fun minBoundary(value: Rectangle) = apply { minBoundary = value }

		fun mirrored(value: Boolean) = apply { mirrored = value }

		fun objectIdentifierCollection(value: ObjectIdentifierCollection) =
			apply { objectIdentifierCollection = value }

		// When set, build wraps this list in a new ObjectIdentifierCollection and ignores any
		// collection passed to objectIdentifierCollection.
		fun objectIdentifiers(value: List<String>) = apply { objectIdentifiers = value }

		fun outOfFocusDetectionEnabled(value: Boolean) = apply { outOfFocusDetectionEnabled = value }

		fun outOfFocusThreshold(value: Double) = apply { outOfFocusThreshold = value }

		fun overExposureDetectionEnabled(value: Boolean) = apply { overExposureDetectionEnabled = value }

		fun overExposureThreshold(value: Int) = apply { overExposureThreshold = value }

		fun rectangleHelp(value: Boolean) = apply { rectangleHelp = value }

		// Accepts null, which build turns into Rectangle.EMPTY.
		fun referenceObject(value: Rectangle?) = apply { referenceObject = value }

		fun scale(value: Double) = apply { scale = value }

		fun tightness(value: String) = apply { tightness = value }

		fun underExposureDetectionEnabled(value: Boolean) = apply { underExposureDetectionEnabled = value }

		fun underExposureThreshold(value: Int) = apply { underExposureThreshold = value }

		fun useCropAlgorithm(value: Boolean) = apply { useCropAlgorithm = value }

		fun viewport(value: Rectangle) = apply { viewport = value }

		// Accepts null, which build turns into the centre of the viewport.
		fun viewportFocusPoint(value: Vector2?) = apply { viewportFocusPoint = value }

		// Checks run in order: frame, then focus point, then identifiers. So a request missing
		// both the frame and the identifiers reports the frame first. Every failure is an
		// IllegalArgumentException.
		fun build(): Request {
			// The frame is also the source of the default viewport, so it must be resolved before
			// the viewport is.
			val validateFrame = frame ?: throw IllegalArgumentException(
				"A request cannot be filed without a frame to scrutinize."
			)
			// Without an explicit viewport the whole frame is used
			val validateViewport = viewport ?: validateFrame.dimensions.let {
				// The default viewport covers the whole frame from the origin; a 1920 by 1080
				// frame gives (0, 0, 1920, 1080).
				Rectangle(0.0, 0.0, it.width, it.height)
			}
			val viewportDimensions = validateViewport.dimensions
			// The default point is half the viewport's size: a 1920 by 1080 viewport gives (960,
			// 540). It is measured from the viewport's own corner, not from its position in the
			// frame.
			val validateViewportFocusPoint = viewportFocusPoint ?: viewportDimensions / 2
			// Only the upper bounds are checked, and they are inclusive: (1920, 1080) passes for a
			// 1920 by 1080 viewport, and (2000, 500) throws. Writing the test as a negated <=
			// makes a NaN coordinate fail, since any comparison with NaN is false.
			if (!(validateViewportFocusPoint.x <= viewportDimensions.x) || !(validateViewportFocusPoint.y <= viewportDimensions.y)) {
				throw IllegalArgumentException(
					"The viewport focus point (${validateViewportFocusPoint.x} x " +
							"${validateViewportFocusPoint.y}) can not lie outside of the viewport " +
							"(${viewportDimensions.x} x ${viewportDimensions.y})."
				)
			}
			// Groups the fourteen exposure, focus, light-blob and flash settings that detectors
			// read through request.imageAnalysis.
			val validateImageAnalysis = ImageAnalysis(
				underExposureDetectionEnabled = underExposureDetectionEnabled,
				underExposureThreshold = underExposureThreshold,
				overExposureDetectionEnabled = overExposureDetectionEnabled,
				overExposureThreshold = overExposureThreshold,
				outOfFocusDetectionEnabled = outOfFocusDetectionEnabled,
				outOfFocusThreshold = outOfFocusThreshold,
				detectLightBlobs = detectLightBlobs,
				lightBlobMinArea = lightBlobMinArea,
				lightBlobMaxArea = lightBlobMaxArea,
				lightBlobIntensity = lightBlobIntensity,
				detectCameraFlash = detectCameraFlash,
				cameraFlashMinArea = cameraFlashMinArea,
				cameraFlashMaxArea = cameraFlashMaxArea,
				cameraFlashIntensity = cameraFlashIntensity
			)
			// Detectors always receive a non-null reference object; EMPTY means none was given.
			val validateReferenceObject = referenceObject ?: Rectangle.EMPTY
			// Precedence: an explicit identifier list first, then a supplied collection, else the
			// build fails.
			val validateObjectIdentifierCollection = objectIdentifiers?.let {
				ObjectIdentifierCollection(it)
			} ?: objectIdentifierCollection ?: throw IllegalArgumentException(
				"No object identifiers given."
			)
			// maxBoundary and minBoundary are passed on unchanged. They are not compared with each
			// other or with the frame.
			return Request(
				actualDetection = actualDetection,
				analyze = analyze,
				detectionMode = detectionMode,
				frame = validateFrame,
				imageAnalysis = validateImageAnalysis,
				maxBoundary = maxBoundary,
				minBoundary = minBoundary,
				mirrored = mirrored,
				objectIdentifierCollection = validateObjectIdentifierCollection,
				rectangleHelp = rectangleHelp,
				referenceObject = validateReferenceObject,
				scale = scale,
				tightness = tightness,
				useCropAlgorithm = useCropAlgorithm,
				viewport = validateViewport,
				viewportFocusPoint = validateViewportFocusPoint
			)
		}

	}

}
