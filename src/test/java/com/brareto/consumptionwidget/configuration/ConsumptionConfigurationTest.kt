package com.brareto.consumptionwidget.configuration

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.ListView
import android.widget.RadioButton
import com.brareto.consumptionwidget.WidgetFixture
import com.brareto.consumptionwidget.api.KrtDataManager
import com.brareto.consumptionwidget.consumptionwidget.R
import com.brareto.consumptionwidget.models.ConfigurationItem
import com.brareto.consumptionwidget.persistence.SharedPrefManager
import com.brareto.consumptionwidget.provider.KRTAppWidgetProvider
import com.brareto.consumptionwidget.provider.KRTAppWidgetProviderSmall
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConsumptionConfigurationTest {
    private lateinit var fixture: WidgetFixture

    @Before
    fun setUp() {
        fixture = WidgetFixture()
        val manager = KrtDataManager(fixture.context)
        fixture.storeProducts(manager.getProduct(fixture.product(501, "Mi linea"), "test"),
            manager.getProduct(fixture.product(502, "Otra"), "test"))
    }

    @After
    fun tearDown() = fixture.stop()

    /** Opens the screen for the widget, picks the product with that id; returns the finished activity. */
    private fun choose(widgetId: Int, productId: Int): Activity {
        val activity = Robolectric.buildActivity(ConsumptionConfiguration::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get()
        val list = activity.findViewById<ListView>(R.id.widget_config_chckbox)
        assertEquals(2, list.adapter.count)
        val position = (0 until 2).first { (list.adapter.getItem(it) as ConfigurationItem).product.id == productId }
        list.adapter.getView(position, null, list).findViewById<RadioButton>(R.id.user_radio).performClick()
        return activity
    }

    @Test
    fun chosenProductIsSavedAndTheBigWidgetRedrawn() {
        fixture.place(7, KRTAppWidgetProvider::class.java, 320)

        val activity = choose(7, 501)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertEquals(501, SharedPrefManager.getWidgetAssociatedProduct(fixture.context, 7)?.id)
        assertNotNull(fixture.view(7)!!.findViewById(R.id.name))
    }

    @Test
    fun narrowWidgetIsRedrawnSmall() {
        fixture.place(8, KRTAppWidgetProviderSmall::class.java, 110)

        choose(8, 501)

        assertNotNull(fixture.view(8)!!.findViewById(R.id.total_data_consumed))
        assertNull(fixture.view(8)!!.findViewById(R.id.name))
    }

    @Test
    fun withoutAWidgetIdTheScreenCloses() {
        val controller = Robolectric.buildActivity(ConsumptionConfiguration::class.java, Intent()).setup()

        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).resultCode)
    }
}
