package com.zenratro.math.geometry

import android.graphics.Point
import android.graphics.Rect
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * An axis-aligned rectangle given by its top-left corner and its dimensions.
 */
data class Rectangle(val position: Vector2, val dimensions: Vector2) {

    constructor(x: Int, y: Int, width: Int, height: Int) : this(Vector2(x, y), Vector2(width, height))

    constructor(x: Double, y: Double, width: Int, height: Int) : this(Vector2(x, y), Vector2(width, height))

    fun area(): Double = dimensions.x * dimensions.y

    fun isEmpty(): Boolean = dimensions.x <= 0.0 || dimensions.y <= 0.0

    fun isNotEmpty(): Boolean = !isEmpty()

    /** The bottom-right corner. */
    fun end(): Vector2 = position + dimensions

    /** The centre of the rectangle in the coordinates its position is given in. */
    fun absoluteCenter(): Vector2 = position + dimensions / 2.0

    /** True if this rectangle lies entirely inside [boundary]. */
    fun within(boundary: Rectangle): Boolean = boundary.envelops(this)

    /** True if [other] lies entirely inside this rectangle. */
    fun envelops(other: Rectangle): Boolean {
        val end = end()
        val otherEnd = other.end()
        return other.position.x >= position.x && other.position.y >= position.y &&
            otherEnd.x <= end.x && otherEnd.y <= end.y
    }

    /** Transforms both corners with an affine matrix; the result is the box that holds them. */
    operator fun times(m: Matrix): Rectangle {
        val a = m * position
        val b = m * end()
        val topLeft = Vector2(min(a.x, b.x), min(a.y, b.y))
        return Rectangle(topLeft, Vector2(max(a.x, b.x), max(a.y, b.y)) - topLeft)
    }

    fun toRect(): Rect {
        val end = end()
        return Rect(position.x.roundToInt(), position.y.roundToInt(), end.x.roundToInt(), end.y.roundToInt())
    }

    companion object {
        @JvmField
        val EMPTY = Rectangle(Vector2.ZERO, Vector2.ZERO)

        /** The scale that makes [subject] as large as it can be while it still fits inside [reference]. */
        @JvmStatic
        fun fit(subject: Rectangle, reference: Rectangle): Double =
            min(reference.dimensions.x / subject.dimensions.x, reference.dimensions.y / subject.dimensions.y)

        /** A rectangle at the origin with the given size. */
        @JvmStatic
        fun from(size: Point) = Rectangle(Vector2.ZERO, Vector2.from(size))

        @JvmStatic
        fun from(size: Vector2) = Rectangle(Vector2.ZERO, size)

        @JvmStatic
        fun from(rect: Rect) = Rectangle(rect.left, rect.top, rect.width(), rect.height())
    }
}
