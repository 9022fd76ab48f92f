package com.zenratro.config

import android.content.res.Resources
import android.graphics.Color
import com.zenratro.display.DisplayOrientation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigurationTest {

    private class SampleConfiguration(resources: Resources) : Configuration(resources) {
        override fun initialize(resources: Resources) {
            setDefaultIntegerProperty("count", "3")
            setDefaultDoubleProperty("ratio", "1.5")
            setDefaultBooleanProperty("flag", "YES")
            setDefaultColorProperty("tint", "#FF0000")
            setDefaultDisplayOrientationProperty("orientation", "portrait")
        }
    }

    @Test
    fun badValuesAreRejectedAndGoodOnesAccepted() {
        val configuration = SampleConfiguration(RuntimeEnvironment.getApplication().resources)

        configuration.load(mapOf("count" to "3.5", "ratio" to "abc", "flag" to "maybe", "tint" to "#12", "orientation" to "sideways"))
        assertEquals(3, configuration.getInteger("count"))
        assertEquals(1.5, configuration.getDouble("ratio"), 0.0)
        assertEquals(true, configuration.getBoolean("flag"))
        assertEquals(Color.RED, configuration.getColor("tint"))
        assertEquals(DisplayOrientation.PORTRAIT, configuration.getDisplayOrientation("orientation"))

        configuration.load(mapOf("count" to "-7", "ratio" to "0.25", "flag" to "NO", "tint" to "#00FF00", "orientation" to "landscape"))
        assertEquals(-7, configuration.getInteger("count"))
        assertEquals(0.25, configuration.getDouble("ratio"), 0.0)
        assertEquals(false, configuration.getBoolean("flag"))
        assertEquals(Color.GREEN, configuration.getColor("tint"))
        assertEquals(DisplayOrientation.LANDSCAPE, configuration.getDisplayOrientation("orientation"))

        assertThrows(PropertyNameNotFoundException::class.java) { configuration.getInteger("missing") }
    }
}
