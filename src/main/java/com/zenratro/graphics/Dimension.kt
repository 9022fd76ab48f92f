/*
 * Holds an integer width and height, converts to and from a Vector2, and derives a ratio, an area
 * and a swapped copy.
 */
package com.zenratro.graphics

import com.zenratro.math.geometry.Vector2
import kotlin.math.round

class Dimension(
    val width: Int,
    val height: Int
) {

    /**
     * kotlin.math.round sends halves to the even neighbour, so 2.5 becomes 2 and 3.5 becomes 4.
     */
    constructor(p: Vector2) : this(
        width = round(p.x).toInt(),
        height = round(p.y).toInt()
    )

    /**
     * Height over width, so 1920x1080 gives 0.5625; a zero width gives Infinity or NaN rather than
     * an exception.
     */
    fun aspectRatio(): Double {
        return height / width.toDouble()
    }

    fun surface(): Int {
        return (width * height)
    }

    fun flipAxis(): Dimension {
        return Dimension(
            width = height,
            height = width
        )
    }

    fun toPoint(): Vector2 {
        return Vector2(
            x = width.toDouble(),
            y = height.toDouble()
        )
    }


    override fun toString(): String {
        return javaClass.kotlin.qualifiedName + "[" + "width=" + width + ", " + "height=" + height + "]"
    }
}
