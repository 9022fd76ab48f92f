package com.zenratro.math.geometry

/**
 * These indices are positions in the spaces list, and translate() uses Type.ordinal as the index,
 * so their order must match the order of Type.
 */
private const val FRAME_SPACE_INDEX: Int = 0
private const val VIEWFINDER_SPACE_INDEX: Int = 1
private const val VIEWPORT_SPACE_INDEX: Int = 2
private const val REFERENCE_OBJECT_SPACE_INDEX: Int = 3

/**
 * Holds the four spaces in a fixed order: frame, viewfinder, viewport and reference object. get()
 * composes their matrices along that chain.
 */
class VectorSpace private constructor(
    val frame: Rectangle,
    val viewfinder: Rectangle,
    val viewport: Rectangle? = null,
    val referenceObject: Rectangle? = null
) {

    //region Private properties
    private val spaces: List<Space>
    //endregion

    //region Public properties
    fun size(): Int = spaces.size
    fun firstIndex(): Int = 0
    /**
     * init always adds four spaces, so this is always 3.
     */
    fun lastIndex(): Int = size() - 1

    fun frameSpace(): Matrix = get(FRAME_SPACE_INDEX)
    fun viewfinderSpace(): Matrix = get(VIEWFINDER_SPACE_INDEX, FRAME_SPACE_INDEX)
    fun viewportSpace(): Matrix = get(VIEWPORT_SPACE_INDEX, FRAME_SPACE_INDEX)
    fun referenceObjectSpace(): Matrix = get(REFERENCE_OBJECT_SPACE_INDEX, FRAME_SPACE_INDEX)
    //endregion

    // region Class definition
    private class Space(
        val rectangle: Rectangle,
        val scale: Double
    ) {
        //region Public properties
        val matrix: Matrix = IDENTITY
            .times(Matrix.translate(rectangle.position))
            .times(Matrix.scale(scale))
        // The inverse is computed once here so that get() can walk the chain in reverse without
        // inverting again.
        val inverse: Matrix = matrix.inverse()
        //endregion
    }
    //endregion

    //region Public types
    enum class Type { FRAME, VIEWFINDER, VIEWPORT, REFERENCE_OBJECT }
    //endregion

    // region Public classes
    data class Builder(
        private var frame: Rectangle? = null,
        private var viewfinder: Rectangle? = null,
        private var viewport: Rectangle? = null,
        private var referenceObject: Rectangle? = null
    ) {

        // region Public methods
        fun frame(value: Rectangle) = apply { frame = value }
        fun referenceObject(value: Rectangle) = apply { referenceObject = value }
        fun viewfinder(value: Rectangle) = apply { viewfinder = value }
        fun viewport(value: Rectangle) = apply { viewport = value }

        fun build(): VectorSpace {
            // Only the frame and the viewfinder are required, because init derives a viewport and
            // a reference object when they are missing.
            require(frame != null) { "Frame is required" }
            require(viewfinder != null) { "viewfinder is required" }

            return VectorSpace(
                frame = frame!!,
                viewfinder = viewfinder!!,
                viewport = viewport,
                referenceObject = referenceObject
            )
        }
        // endregion
    }
    // endregion

    // region Initializer
    init {
        val s = Rectangle.fit(
            subject = viewfinder,
            reference = frame
        )
        // This centres the scaled viewfinder in the frame. For example, a frame 1000 wide, a
        // viewfinder 500 wide and s = 1.6 give p.x = (1000 - 800) / 2 = 100.
        val p = (frame.dimensions - (viewfinder.dimensions * s)) / 2
        spaces = mutableListOf<Space>().apply {
            // Parameter is required
            add(
                Space(
                    rectangle = Rectangle(Vector2.ZERO, frame.dimensions),
                    scale = 1.0
                )
            )

            // Parameter is required
            add(
                Space(
                    rectangle = Rectangle(p, viewfinder.dimensions),
                    scale = s
                )
            )

            // The fallback reads last(), which here is the viewfinder space. That is its unscaled
            // dimensions, so this add must follow the viewfinder add.
            if (viewport != null) {
                add(
                    Space(
                        rectangle = viewport,
                        scale = 1.0
                    )
                )
            } else {
                // If no viewport specified, create a new one with the same size as the viewfinder space
                add(
                    Space(
                        rectangle = Rectangle(Vector2.ZERO, this.last().rectangle.dimensions),
                        scale = 1.0
                    )
                )
            }

            // At this point last() is the viewport space, so the fallback copies the viewport's
            // dimensions.
            if (referenceObject != null) {
                add(
                    Space(
                        rectangle = referenceObject,
                        scale = 1.0
                    )
                )
            } else {
                // If no reference object specified, create a new one with the same size as the viewport space
                add(
                    Space(
                        rectangle = Rectangle(Vector2.ZERO, this.last().rectangle.dimensions),
                        scale = 1.0
                    )
                )
            }
        }.toList()
    }
    // endregion

    // region Public methods
    operator fun get(index: Int): Matrix {
        require(firstIndex() <= index && index <= lastIndex()) {
            "Index must be larger than or equal to ${firstIndex()} and less than or equal to ${lastIndex()}"
        }

        // Maps the space at index into frame space.
        return get(index, firstIndex())
    }

    operator fun get(from: Int, to: Int): Matrix {
        require(firstIndex() <= from && from <= lastIndex()) {
            "The from argument must be larger than or equal to ${firstIndex()} and less than or equal to ${lastIndex()}"
        }

        require(firstIndex() <= to && to <= lastIndex()) {
            "The to argument  must be larger than or equal to ${firstIndex()} and less than or equal to ${lastIndex()}"
        }

        var matrix: Matrix = IDENTITY
        // When from equals to, the result is that space's own matrix, not the identity.
        if (from == to) {
            // Calculate the identity matrix with the matrix at the requested index
            matrix = matrix.times(spaces[from].matrix)
        } else if (to < from) {
            // Multiply the matrices from the lower index up to the higher one
            for (i in to..from) {
                // The range includes both ends. For example, get(3, 0) = M0 * M1 * M2 * M3.
                matrix = matrix.times(spaces[i].matrix)
            }
        } else {
            // Multiply the inverse matrices from the higher index down to the lower one
            for (i in to downTo from) {
                // For example, get(1, 3) = inv3 * inv2 * inv1, which is the inverse of get(3, 1) =
                // M1 * M2 * M3.
                matrix = matrix.times(spaces[i].inverse)
            }
        }

        return matrix
    }

    fun translate(from: Type, to: Type, rectangle: Rectangle): Rectangle {
        // Type.ordinal is used as the space index.
        return rectangle * get(from.ordinal, to.ordinal)
    }

    fun translate(from: Type, to: Type, point: Vector2): Vector2 {
        return point * get(from.ordinal, to.ordinal)
    }
    // endregion
}
