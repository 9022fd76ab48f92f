package com.zenratro.ui

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import com.zenratro.display.DisplayUtils
import com.zenratro.math.geometry.Vector2
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Default margin as a fraction of the button's pixel side. A 48 px button gets 0.2 × 48 = 9.6,
 * which rounds to a 10 px inset.
 */
private const val CLOSE_BUTTON_RELATIVE_MARGIN = 0.2

internal class UiComponent {

    /**
     * Fluent builder for a close button scaled to a square side. build() requires activity,
     * displaySize, fallbackImageId and lateralLength, and throws IllegalArgumentException if any
     * is missing. Everything else has a default or is optional.
     */
    class CloseButtonBuilder(
        private var activity: Activity? = null,
        private var backgroundColor: Int = Color.TRANSPARENT,
        private var correctedDisplaySize: Vector2? = null,
        private var displaySize: Vector2? = null,
        private var fallbackImageId: Int? = null,
        private var imageButton: ImageButton? = null,
        private var imageId: Int? = null,
        private var imageName: String? = null,
        private var lateralLength: Float? = null,
        private var marginWidth: Float? = null,
        private var relativeMarginWidth: Double = CLOSE_BUTTON_RELATIVE_MARGIN,
        private var onClickListener: View.OnClickListener? = null
    ) {

        /**
         * One composer per builder. Its sizes are set on each build() and persist between calls,
         * so a parent size set once stays in effect for later builds.
         */
        private val composer = Composer()

        /**
         * Used when no position* method is called.
         */
        private var position: Position = Position.TOP_LEFT

        private fun getDimensions(bitmap: Bitmap): Vector2 =
            Vector2(bitmap.width, bitmap.height)

        private fun createBitmap(resources: Resources, imageId: Int): Bitmap? =
            BitmapFactory.decodeResource(resources, imageId)

        /**
         * Resolution order: a non-empty imageName looked up as a drawable in the app package, then
         * a non-zero imageId, then fallbackImageId. A name that does not resolve goes straight to
         * the fallback and skips imageId. Returns null only when fallbackImageId is null.
         */
        private fun findImageIdentifier(context: Context, resources: Resources): Int? {
            var resultId: Int? = fallbackImageId
            val eventualId = imageId
            val eventualName = imageName

            if (!eventualName.isNullOrEmpty()) {
                // getIdentifier returns 0 for an unknown name, and takeIf turns that into the
                // fallback.
                resultId = resources.getIdentifier(eventualName, "drawable", context.packageName)
                    .takeIf { it != 0 } ?: resultId
            } else if (eventualId != null && eventualId != 0) {
                resultId = eventualId
            }

            return resultId
        }

        /**
         * Copies the whole source area (0, 0, from) through a scale matrix, with filtering on for
         * smoother output. A 24 × 24 bitmap scaled by (2, 2) becomes 48 × 48.
         */
        private fun scaleBitmap(bitmap: Bitmap, from: Vector2, scaleTo: Vector2): Bitmap {
            val matrix = Matrix()
            matrix.postScale(scaleTo.x.toFloat(), scaleTo.y.toFloat())
            return Bitmap.createBitmap(
                bitmap,
                0, 0,
                from.x.roundToInt(), from.y.roundToInt(),
                matrix,
                true
            )
        }

        /**
         * Defines a background color for this button.
         *
         * @param value The color to be used as the background color.
         *
         * @return The builder.
         */
        fun backgroundColor(value: Int): CloseButtonBuilder {
            backgroundColor = value
            return this
        }

        /**
         * Defines the corrected display size to use to compute the position of the button.
         *
         * @param value The size of the surface the button is contained in, with orientation correction
         * taken into account.
         *
         * @return The builder.
         */
        fun correctedDisplaySize(value: Point): CloseButtonBuilder {
            correctedDisplaySize(Vector2.from(value))
            return this
        }

        /**
         * Defines the corrected display size to use to compute the position of the button.
         *
         * @param value The size of the surface the button is contained in, with orientation correction
         * taken into account.
         *
         * @return The builder.
         */
        fun correctedDisplaySize(value: Vector2): CloseButtonBuilder {
            correctedDisplaySize = value
            return this
        }

        /**
         * Defines the actual display size to build this button for.
         *
         * @param value The size of the display the button is built for.
         *
         * @return The builder.
         */
        fun displaySize(value: Point): CloseButtonBuilder {
            displaySize(Vector2.from(value))
            return this
        }

        /**
         * Defines the actual display size to build this button for.
         *
         * @param value The size of the display the button is built for.
         *
         * @return The builder.
         */
        fun displaySize(value: Vector2): CloseButtonBuilder {
            displaySize = value
            return this
        }

        /**
         * Defines the [Activity] parameter to create this button for.
         *
         * @param value The current Activity.
         *
         * @return The builder.
         */
        fun activity(value: Activity): CloseButtonBuilder {
            activity = value
            return this
        }

        /**
         * Defines the fallback resource Id to use if there's no name or Id defined for the button image.
         *
         * @param value The fallback image resource Id.
         *
         * @return The builder.
         */
        fun fallbackImageId(value: Int): CloseButtonBuilder {
            fallbackImageId = value
            return this
        }

        /**
         * Defines the [ImageButton] to use for this button. If left undefined, a new [ImageButton] will
         * be created.
         *
         * @param value The [ImageButton] to use for this button.
         *
         * @return The builder.
         */
        fun imageButton(value: ImageButton): CloseButtonBuilder {
            imageButton = value
            return this
        }

        /**
         * Defines the resource Id for the close button.
         *
         * @param value The close button resource Id.
         *
         * @return The builder.
         */
        fun imageId(value: Int): CloseButtonBuilder {
            imageId = value
            return this
        }

        /**
         * Defines the name of the drawable resource for the close button. If the
         * [imageName] parameter is empty or null, the [imageId] or the fallback image Id is used.
         *
         * @param value The name of the image to use as a close button.
         *
         * @return The builder.
         */
        fun imageName(value: String): CloseButtonBuilder {
            imageName = value
            return this
        }

        /**
         * Defines the lateral length of the button. The bitmap is scaled so that both of its
         * sides match this length.
         *
         * @param value The lateral length to use for this button.
         *
         * @return The builder.
         */
        fun lateralLength(value: Int): CloseButtonBuilder {
            lateralLength(value.toFloat())
            return this
        }

        /**
         * Defines the lateral length of the button. The bitmap is scaled so that both of its
         * sides match this length.
         *
         * @param value The lateral length to use for this button.
         *
         * @return The builder.
         */
        fun lateralLength(value: Float): CloseButtonBuilder {
            lateralLength = value
            return this
        }

        /**
         * Defines the width of the margin the button will have, in pixels.
         *
         * @param value The width of the margin of this button.
         *
         * @return The builder.
         */
        fun marginWidth(value: Float): CloseButtonBuilder {
            marginWidth = value
            return this
        }

        /**
         * Sets the position of the button close to the bottom left corner.
         *
         * @return The builder.
         */
        fun positionBottomLeft(): CloseButtonBuilder {
            position = Position.BOTTOM_LEFT
            return this
        }

        /**
         * Sets the position of the button close to the bottom right corner.
         *
         * @return The builder.
         */
        fun positionBottomRight(): CloseButtonBuilder {
            position = Position.BOTTOM_RIGHT
            return this
        }

        /**
         * Sets the position of the button to be placed in the center of its container.
         *
         * @return The builder.
         */
        fun positionCentered(): CloseButtonBuilder {
            position = Position.CENTERED
            return this
        }

        /**
         * Sets the position of the button close to the top left corner.
         *
         * @return The builder.
         */
        fun positionTopLeft(): CloseButtonBuilder {
            position = Position.TOP_LEFT
            return this
        }

        /**
         * Sets the position of the button close to the top right corner.
         *
         * @return The builder.
         */
        fun positionTopRight(): CloseButtonBuilder {
            position = Position.TOP_RIGHT
            return this
        }

        /**
         * Defines an alternative value to use as a margin in case there's no explicit width
         * defined calling [marginWidth]. The margin width will be defined as a proportion of
         * the [lateralLength], ie. 0.2&#42;[lateralLength].
         *
         * @param value The value to use for the margin width, relative to the value of the
         * [lateralLength] property.
         *
         * @return The builder.
         */
        fun relativeMarginWidth(value: Double): CloseButtonBuilder {
            relativeMarginWidth = value
            return this
        }

        /**
         * Defines an [OnClickListener] to use from the UI in case that's necessary.
         *
         * @return The builder.
         */
        fun onClickListener(value: View.OnClickListener): CloseButtonBuilder {
            onClickListener = value
            return this
        }

        /**
         * Builds the [ImageButton]. If the [imageButton] parameter is defined, that's used as a base.
         * Otherwise, a new [ImageButton] will be created.
         *
         * @return The configured [ImageButton] object.
         */
        fun build(): ImageButton {
            // Copied into locals so the require checks below smart-cast them to non-null, because
            // mutable properties cannot be smart-cast.
            val activity = this.activity
            val correctedDisplaySize = this.correctedDisplaySize
            val displaySize = this.displaySize
            val fallbackImageId = this.fallbackImageId
            val relativeMarginWidth = this.relativeMarginWidth
            val lateralLength = this.lateralLength
            val onClickListener = this.onClickListener

            require(activity != null) { "The activity argument cannot be null." }
            require(displaySize != null) { "The display size argument cannot be null." }
            require(fallbackImageId != null) { "The fallback image id argument cannot be null." }
            require(lateralLength != null) { "The lateral length parameter cannot be null." }

            // The application context serves the pixel conversion and the package name lookup,
            // while the button itself is created with the activity.
            val context = activity.applicationContext
            val resources = activity.resources

            /*
             * We first try to find whether the image name has been defined. If we're lucky,
             * we'll be able to get an identifier from there.
             */
            val imageIdentifier = findImageIdentifier(context, resources)

            require(imageIdentifier != null) { "Could not find image identifier for close button." }

            val bitmap = createBitmap(resources, imageIdentifier)

            // decodeResource returns null when the resource cannot be decoded as a bitmap.
            require(bitmap != null) {
                // Locale.ROOT keeps the hex formatting independent of the device locale.
                String.format(Locale.ROOT, "Could not create bitmap for image identifier (0x%08X).", imageIdentifier)
            }

            val bitmapSize = getDimensions(bitmap)

            /*
             * Let's obtain a valid size and a scale for our bitmap.
             */
            val buttonLateralLengthInPixels = DisplayUtils.getSizeInPixels(context, lateralLength)
            // Per-axis factors, so a non-square image is stretched to a square. A 96 px side over
            // a 48 × 32 bitmap gives (2, 3).
            val bitmapScale = Vector2(buttonLateralLengthInPixels).div(bitmapSize)
            val buttonBitmap = scaleBitmap(bitmap, bitmapSize, bitmapScale)
            // Equals the scaled bitmap's size, 96 × 96 in the example above. It is used both for
            // positioning and for the layout params.
            val buttonSize = bitmapSize * bitmapScale

            /*
             * We need to add a margin to position the button inside its container.
             */
            val insetWidth = marginWidth ?: (buttonLateralLengthInPixels * relativeMarginWidth)
            // An explicit marginWidth is used as pixels without conversion; otherwise the margin
            // follows the converted side length. The two branches are Float and Double, so the
            // result is converted to Float before rounding.
            val inset = insetWidth.toFloat().roundToInt()
            // The same inset applies on both axes.
            val buttonMargin = Vector2(inset, inset)

            /*
             * We're ready to get the composer to build this button.
             */
            composer
                .containerViewSize(displaySize)

            // Without a corrected size, the composer keeps any parent size from an earlier build,
            // or none, which gives a zero offset.
            if (correctedDisplaySize != null) {
                composer.containerParentViewSize(correctedDisplaySize)
            }

            // positioningAbsolute validates through prepareParameters, so containerViewSize and
            // viewSize must already be set or it throws.
            composer
                .viewSize(buttonSize)
                .viewMargin(buttonMargin)
                .positioningAbsolute()

            /*
             * The composer will use the positioning property to make any decisions on
             * where the button should be located.
             */
            val buttonPosition = when (position) {
                // Exhaustive over Position, so adding a value requires a branch here.
                Position.BOTTOM_LEFT -> composer.positionBottomLeft()
                Position.BOTTOM_RIGHT -> composer.positionBottomRight()
                Position.CENTERED -> composer.positionCentered()
                Position.TOP_LEFT -> composer.positionTopLeft()
                Position.TOP_RIGHT -> composer.positionTopRight()
            }

            /*
             * We're probably receiving a pre-configured button in a previous step. If
             * we haven't been so lucky, we create it and it won't be configured.
             */
            val (button, preConfigured) =
                if (imageButton != null) imageButton!! to true
                else ImageButton(activity) to false

            button.apply {
                setBackgroundColor(backgroundColor)
                setImageBitmap(buttonBitmap)

                // A supplied button keeps its own x and y; the computed position is only applied
                // to a newly created one.
                if (!preConfigured) {
                    // x and y set the view's visual position, offsetting it from where its layout
                    // places it.
                    x = buttonPosition.x.toFloat()
                    y = buttonPosition.y.toFloat()
                }

                // Always replaces the layout params, also on a supplied button, so the button
                // matches the scaled bitmap size.
                layoutParams = LinearLayout.LayoutParams(
                    buttonSize.x.roundToInt(),
                    buttonSize.y.roundToInt()
                )
            }

            // With no listener given, a supplied button keeps any listener it already had.
            if (onClickListener != null) {
                button.setOnClickListener(onClickListener)
            }

            return button
        }
    }

    /**
     * Computes the top-left coordinates of a view of viewSize inside a container, optionally
     * shifted by the container's offset in its parent. Every position* call re-validates and
     * recomputes from the current fields.
     */
    class Composer(
        private var containerParentViewSize: Vector2? = null,
        private var containerViewSize: Vector2? = null,
        private var viewMargin: Vector2? = null,
        private var viewSize: Vector2? = null
    ) {

        private var positioning: Positioning = Positioning.ABSOLUTE

        /**
         * Bundled so the position methods can destructure all four values at once.
         */
        private data class PositionParameters(
            val offset: Vector2,
            val containerViewSize: Vector2,
            val viewSize: Vector2,
            val viewMargin: Vector2
        )

        /**
         * Largest coordinate that keeps the view plus its margin inside the container. With offset
         * 0, container 1080, view 96 and margin 10, the result is 974.
         */
        private fun calculateMax(offset: Double, container: Double, view: Double, margin: Double): Double =
            offset + container - view - margin

        private fun calculateMaxXPosition(offset: Vector2, containerViewSize: Vector2, viewSize: Vector2, viewMargin: Vector2): Double =
            calculateMax(offset.x, containerViewSize.x, viewSize.x, viewMargin.x)

        private fun calculateMaxYPosition(offset: Vector2, containerViewSize: Vector2, viewSize: Vector2, viewMargin: Vector2): Double =
            calculateMax(offset.y, containerViewSize.y, viewSize.y, viewMargin.y)

        /**
         * Requires containerViewSize and viewSize, and a missing margin counts as zero. The offset
         * only applies in ABSOLUTE mode with a known parent size.
         */
        private fun prepareParameters(): PositionParameters {
            val containerViewSize = this.containerViewSize
            val viewSize = this.viewSize
            val containerParentViewSize = this.containerParentViewSize

            require(containerViewSize != null) { "The container view size can't be null." }
            require(viewSize != null) { "The view size parameter can't be null." }

            val offset =
                if (positioning == Positioning.ABSOLUTE && containerParentViewSize != null)
                    // Assumes the container is centered in its parent. A parent of 1080 × 2340 and
                    // a container of 1080 × 1920 give an offset of (0, 210). A container larger
                    // than its parent yields a negative offset.
                    containerParentViewSize.minus(containerViewSize).div(2.0)
                else
                    Vector2.ZERO

            val viewMargin = this.viewMargin ?: Vector2.ZERO

            return PositionParameters(offset, containerViewSize, viewSize, viewMargin)
        }

        /**
         * Defines the containerViewSize where this component will be positioned.
         *
         * @param value The size of the component's container.
         * @return The builder.
         */
        fun containerViewSize(value: Vector2): Composer {
            containerViewSize = value
            return this
        }

        /**
         * Defines the container parent view size where this component's container is located.
         *
         * @param value The parent view size.
         * @return The builder.
         */
        fun containerParentViewSize(value: Vector2): Composer {
            containerParentViewSize = value
            return this
        }

        /**
         * Defines that the position will be corrected taking into account the offset between this
         * component's container and its parent.
         *
         * @return The builder.
         */
        fun positioningAbsolute(): Composer {
            /*
             * By building the parameters we're automatically checking that the requirements
             * are met.
             */
            prepareParameters()
            // Set after validation, so a failed check leaves the previous mode in place.
            positioning = Positioning.ABSOLUTE
            return this
        }

        /**
         * Defines that the position of this component will be corrected assuming that the container
         * offset is zero, this is, that the container occupies the whole screen.
         *
         * @return The builder.
         */
        fun positioningRelative(): Composer {
            /*
             * By building the parameters we're automatically checking that the requirements
             * are met.
             */
            prepareParameters()
            positioning = Positioning.RELATIVE
            return this
        }

        /**
         * Obtains the position for a component to be placed in the bottom left corner of its
         * container.
         *
         * @return The location.
         */
        fun positionBottomLeft(): Vector2 {
            // X sits at the left edge plus the margin, while Y uses the bottom limit.
            val (offset, containerViewSize, viewSize, viewMargin) = prepareParameters()
            val minX = offset.x + viewMargin.x
            val maxY = calculateMaxYPosition(offset, containerViewSize, viewSize, viewMargin)
            return Vector2(minX, maxY)
        }

        /**
         * Obtains the position for a component to be placed in the bottom right corner of its
         * container.
         *
         * @return The location.
         */
        fun positionBottomRight(): Vector2 {
            val (offset, containerViewSize, viewSize, viewMargin) = prepareParameters()
            val maxX = calculateMaxXPosition(offset, containerViewSize, viewSize, viewMargin)
            val maxY = calculateMaxYPosition(offset, containerViewSize, viewSize, viewMargin)
            return Vector2(maxX, maxY)
        }

        /**
         * Obtains the position for a component to be placed in the center of its
         * container.
         *
         * @return The location.
         */
        fun positionCentered(): Vector2 =
            with (prepareParameters()) {
                // The margin is ignored when centered. A container of 1080 and a view of 96 give
                // 492 on that axis, plus the offset.
                offset + (containerViewSize - viewSize).div(2.0)
            }

        /**
         * Obtains the position for a component to be placed in the top left corner of its
         * container.
         *
         * @return The location.
         */
        fun positionTopLeft(): Vector2 {
            val (offset, _, _, viewMargin) = prepareParameters()
            // The top-left corner is the offset plus the margin on both axes.
            return offset + viewMargin
        }

        /**
         * Obtains the position for a component to be placed in the top right corner of its
         * container.
         *
         * @return The location.
         */
        fun positionTopRight(): Vector2 {
            val (offset, containerViewSize, viewSize, viewMargin) = prepareParameters()
            val maxX = calculateMaxXPosition(offset, containerViewSize, viewSize, viewMargin)
            val minY = offset.y + viewMargin.y
            return Vector2(maxX, minY)
        }

        /**
         * Defines the margin that this component should have when placed close to a corner.
         *
         * @param value The margin in pixels.
         *
         * @return The builder.
         */
        fun viewMargin(value: Vector2?): Composer {
            // Null is allowed and counts as a zero margin when positions are computed.
            viewMargin = value
            return this
        }

        /**
         * Defines the [viewSize] value for this component. This is the [Vector2] object
         * defining the dimensions of the component.
         *
         * @param value The view size.
         *
         * @return The builder.
         */
        fun viewSize(value: Vector2): Composer {
            viewSize = value
            return this
        }
    }
}
