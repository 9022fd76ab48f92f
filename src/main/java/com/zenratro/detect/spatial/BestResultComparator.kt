package com.zenratro.detect.spatial

import com.zenratro.math.geometry.Rectangle
import java.util.Comparator

class BestResultComparator : Comparator<Rectangle> {

    override fun compare(o1: Rectangle?, o2: Rectangle?): Int {
        val obj1 = o1?.area() ?: 0.0
        val obj2 = o2?.area() ?: 0.0

        return obj1.compareTo(obj2)
    }
}
