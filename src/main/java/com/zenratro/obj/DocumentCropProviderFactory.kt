package com.zenratro.obj

import android.content.Context
import com.zenratro.detect.spatial.bridge.SpatialObjectDetectorFactory
import com.zenratro.graphics.ImageUtils

/**
 * Creates instances of [DocumentCropProvider] items.
 *
 * @property cropMargin The margin passed to the created object crop providers.
 * @property imageUtils An instance of [ImageUtils] to be used by the object crop providers lately.
 * @property spatialObjectDetectorFactory A [SpatialObjectDetectorFactory] instance.
 */
internal class DocumentCropProviderFactory @JvmOverloads constructor(
    val imageUtils: ImageUtils = ImageUtils(),
    val spatialObjectDetectorFactory: SpatialObjectDetectorFactory,
    val cropMargin: Double = CROP_MARGIN
) : ObjectCropProviderFactory {
    /**
     * Each call builds a new detector, so providers never share one.
     */
    override fun create(context: Context): ObjectCropProvider {
        // The factory always passes its own margin, so its default replaces the provider's
        // default.
        return DocumentCropProvider(
            objectDetector = spatialObjectDetectorFactory.createRectangleSpatialObjectDetector(context, null),
            imageUtils = imageUtils,
            cropMargin = cropMargin
        )
    }
}

/**
 * A separate private constant with the same value as the provider's default.
 */
private const val CROP_MARGIN: Double = 0.06
