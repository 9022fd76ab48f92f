/*
 * Compares two nullable values with ==, so two nulls count as equal.
 */
package com.zenratro.graphics

object RectUtils {
    @JvmStatic
    fun <T> safeEquals(a: T?, b: T?): Boolean = (a == b)
}
