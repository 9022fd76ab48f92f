package com.zenratro.camera.metrics

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DefaultMeteringSessionTest {

    @Test
    fun autofocusAttemptsAreFilteredByWhenTheyHappened() {
        val session = DefaultMeteringSessionCollection().create()
        session.start()
        session.addPreviewMeasurement()
        session.startFocusMeasurement()
        session.finishFocusMeasurement(true)
        session.addPreviewMeasurement()
        val metrics = session.metrics
        assertEquals(1L, metrics.from(metrics.from).numberOfAfAttempts)
        assertEquals(0L, metrics.until(Date(metrics.from.time - 1)).numberOfAfAttempts)
    }
}
