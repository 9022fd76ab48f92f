package com.brareto.consumptionwidget.provider

import android.widget.ProgressBar
import com.brareto.consumptionwidget.WidgetFixture
import com.brareto.consumptionwidget.consumptionwidget.R
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KRTAppWidgetProviderSmallTest {
    private lateinit var fixture: WidgetFixture

    @Before
    fun setUp() {
        fixture = WidgetFixture()
    }

    @After
    fun tearDown() = fixture.stop()

    @Test
    fun placedSmallWidgetIsDrawnSmallByTheRefreshWorker() {
        val line = fixture.product(501, "Mi linea")
        fixture.storeProducts(line)
        val widgetId = shadowOf(fixture.manager).createWidget(KRTAppWidgetProviderSmall::class.java, R.layout.widget_empty)
        fixture.assign(widgetId, line)

        fixture.connect()

        fixture.await { fixture.view(widgetId)?.findViewById<ProgressBar>(R.id.progress_bar_big)?.progress == 25 }
        assertNull(fixture.view(widgetId)!!.findViewById(R.id.name))
    }
}
