package com.zenratro.math.geometry

import android.graphics.Point
import android.graphics.PointF
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * A point or a size in two dimensions.
 */
data class Vector2(val x: Double, val y: Double) {

    constructor(x: Int, y: Int) : this(x.toDouble(), y.toDouble())

    constructor(x: Float, y: Float) : this(x.toDouble(), y.toDouble())

    constructor(value: Double) : this(value, value)

    constructor(value: Float) : this(value.toDouble())

    constructor(value: Int) : this(value.toDouble())

    fun magnitude(): Double = sqrt(x * x + y * y)

    operator fun plus(v: Vector2) = Vector2(x + v.x, y + v.y)

    operator fun minus(v: Vector2) = Vector2(x - v.x, y - v.y)

    operator fun unaryMinus() = Vector2(-x, -y)

    operator fun times(v: Vector2) = Vector2(x * v.x, y * v.y)

    operator fun times(s: Double) = Vector2(x * s, y * s)

    operator fun times(s: Int) = times(s.toDouble())

    /** Transforms this point with an affine matrix. */
    operator fun times(m: Matrix): Vector2 = m * this

    operator fun div(v: Vector2) = Vector2(x / v.x, y / v.y)

    operator fun div(s: Double) = Vector2(x / s, y / s)

    operator fun div(s: Int) = div(s.toDouble())

    /** The absolute difference between the areas this size and [other] span. */
    infix fun absoluteAreaDelta(other: Vector2): Double = abs(x * y - other.x * other.y)

    /** The area this size spans as a fraction of the area of [other] (0 if [other] is empty). */
    infix fun relativeAreaDelta(other: Vector2): Double {
        val otherArea = other.x * other.y
        return if (otherArea == 0.0) 0.0 else (x * y) / otherArea
    }

    fun toPoint(): Point = Point(x.roundToInt(), y.roundToInt())

    companion object {
        @JvmField
        val ZERO = Vector2(0.0, 0.0)

        @JvmStatic
        fun from(p: Point) = Vector2(p.x, p.y)

        @JvmStatic
        fun from(p: PointF) = Vector2(p.x, p.y)
    }
}
