package com.zenratro.math.geometry

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RectangleTest {

    @Test
    fun viewfinderIsFittedAndCentredInTheFrame() {
        // A portrait screen over a landscape camera frame, as the capture screen sets them up
        val space = VectorSpace.Builder()
            .frame(Rectangle(0, 0, 640, 480))
            .viewfinder(Rectangle(0, 0, 1080, 1920))
            .build()

        assertEquals(0.25, Rectangle.fit(space.viewfinder, space.frame), 1e-9)
        assertEquals(Rectangle(185, 0, 270, 480), space.viewfinder * space.viewfinderSpace())
        assertEquals(Rectangle(0, 0, 1080, 1920), (space.viewfinder * space.viewfinderSpace()) * space.viewfinderSpace().inverse())
    }

    @Test
    fun envelopsAndWithinCompareBounds() {
        val outer = Rectangle(0, 0, 100, 50)
        val inner = Rectangle(10, 10, 20, 20)
        val crossing = Rectangle(90, 10, 20, 20)

        assertTrue(outer.envelops(inner))
        assertTrue(inner.within(outer))
        assertFalse(inner.envelops(outer))
        assertFalse(outer.envelops(crossing))
        assertFalse(crossing.within(outer))
    }
}
