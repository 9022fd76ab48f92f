/*
 * Orders rectangles by ascending area; a null rectangle counts as area 0.0, so it ties with an
 * empty one.
 */
package com.zenratro.detect.spatial

import com.zenratro.math.geometry.Rectangle
import java.util.Comparator

class BestResultComparator : Comparator<Rectangle> {

    override fun compare(o1: Rectangle?, o2: Rectangle?): Int {
        val area1 = o1?.area() ?: 0.0
        val area2 = o2?.area() ?: 0.0

        return area1.compareTo(area2)
    }
}
