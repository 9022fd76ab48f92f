package com.brareto.consumptionwidget.provider

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.ProgressBar
import android.widget.TextView
import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.brareto.consumptionwidget.WidgetFixture
import com.brareto.consumptionwidget.api.KrtDataManager
import com.brareto.consumptionwidget.constants.SharedPrefConstants
import com.brareto.consumptionwidget.consumptionwidget.R
import com.brareto.consumptionwidget.persistence.SharedPrefManager
import com.melrotra.apps.cliente.autenticacion.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class KRTAppWidgetProviderTest {
    private lateinit var fixture: WidgetFixture

    @Before
    fun setUp() {
        fixture = WidgetFixture()
    }

    @After
    fun tearDown() = fixture.stop()

    private fun progress(widgetId: Int) = fixture.view(widgetId)?.findViewById<ProgressBar>(R.id.progress_bar_big)?.progress

    private fun loginText(widgetId: Int) = fixture.view(widgetId)?.findViewById<TextView>(R.id.login_content_text)?.text?.toString()

    @Test
    fun placedWidgetSchedulesTheRefreshWhoseWorkerDrawsTheCarrierData() {
        val line = fixture.product(501, "Mi linea")
        fixture.storeProducts(line, fixture.product(502, "Otra"))
        val widgetId = shadowOf(fixture.manager).createWidget(KRTAppWidgetProvider::class.java, R.layout.widget_empty)
        fixture.assign(widgetId, line)

        val work = WorkManager.getInstance(fixture.context).getWorkInfosForUniqueWork("widgetProvider").get().single()
        val workSpecs = WorkManagerImpl.getInstance(fixture.context).workDatabase.workSpecDao()
        val network = Executors.newSingleThreadExecutor().submit<NetworkType> { workSpecs.getWorkSpec(work.id.toString())!!.constraints.requiredNetworkType }.get()
        assertEquals(NetworkType.CONNECTED, network)

        // 3 GB used of a 10 GB tariff plus a 2 GB bono, from datos/ and contratados/
        fixture.connect()
        fixture.await { progress(widgetId) == 25 }
    }

    @Test
    fun limitlessProductGetsTheLimitlessView() {
        val manager = KrtDataManager(fixture.context)
        val limited = manager.getProduct(fixture.product(501, "Mi linea"), "test")
        val limitless = manager.getProduct(fixture.product(502, "Otra"), "test")
        fixture.storeProducts(limited, limitless)
        fixture.assign(7, limited)
        fixture.assign(8, limitless)
        fixture.place(7, KRTAppWidgetProvider::class.java, 320)
        fixture.place(8, KRTAppWidgetProvider::class.java, 320)

        KRTAppWidgetProvider.updateAppWidget(fixture.context, fixture.manager, 7)
        KRTAppWidgetProvider.updateAppWidget(fixture.context, fixture.manager, 8)

        assertNull(fixture.view(7)!!.findViewById(R.id.iv_limitless))
        assertNotNull(fixture.view(8)!!.findViewById(R.id.iv_limitless))
    }

    @Test
    fun rejectedTokenIsRefreshedAndTheCallRetried() {
        fixture.login("token-unknown", "refresh-1001", "2099-12-31T00:00:00Z")

        val product = KrtDataManager(fixture.context).getProduct(fixture.product(501, "Mi linea"), "test")

        assertEquals(3221225472.0, product.consumido, 0.0)
        assertNotEquals("token-unknown", SharedPrefManager.getConstant(fixture.context, SharedPrefConstants.KRT_AUTH_DATA_TOKEN))
        assertNotEquals("refresh-1001", SharedPrefManager.getConstant(fixture.context, SharedPrefConstants.KRT_AUTH_DATA_TOKEN_REFRESH))
    }

    @Test
    fun expiredTokenIsRefreshedBeforeTheCall() {
        fixture.login("token-1001", "refresh-1001", "2020-01-01T00:00:00Z")

        val product = KrtDataManager(fixture.context).getProduct(fixture.product(501, "Mi linea"), "test")

        assertEquals("600000001", product.voice?.consumoVoz?.numTelefono)
        assertNotEquals("token-1001", SharedPrefManager.getConstant(fixture.context, SharedPrefConstants.KRT_AUTH_DATA_TOKEN))
    }

    @Test
    fun refusedRefreshLeadsToTheLoginView() {
        SharedPrefManager.setConstant(fixture.context, SharedPrefConstants.SESSION_MUST_BE_STARTED, "Inicia sesion")
        fixture.login("token-unknown", "refresh-1001-old", "2099-12-31T00:00:00Z")
        val line = fixture.product(501, "Mi linea")
        fixture.storeProducts(line)
        fixture.assign(7, line)
        fixture.place(7, KRTAppWidgetProvider::class.java, 320)

        KrtDataManager(fixture.context).getProduct(line, "test")
        KRTAppWidgetProvider.updateAppWidget(fixture.context, fixture.manager, 7)

        assertEquals("Inicia sesion", loginText(7))
    }

    @Test
    fun olderAppVersionThanTheCarrierMinimumBlocksTheWidget() {
        SharedPrefManager.setConstant(fixture.context, SharedPrefConstants.UPDATE_TEXT, "Actualiza")
        SharedPrefManager.setConstant(fixture.context, SharedPrefConstants.MAX_VERSION_OR_BLOCK,
            KrtDataManager(fixture.context).getAppConfig()!!.minVersionUpdateOrBlock)
        fixture.place(7, KRTAppWidgetProvider::class.java, 320)

        SharedPrefManager.setConstant(fixture.context, SharedPrefConstants.APP_VERSION, "1.8.9")
        KRTAppWidgetProvider.updateAppWidget(fixture.context, fixture.manager, 7)
        assertEquals("Actualiza", loginText(7))

        // compared as numbers: 1.10 is newer than the minimum 1.9.0
        SharedPrefManager.setConstant(fixture.context, SharedPrefConstants.APP_VERSION, "1.10")
        KRTAppWidgetProvider.updateAppWidget(fixture.context, fixture.manager, 7)
        assertNotEquals("Actualiza", loginText(7))
    }

    @Test
    fun theBlockedWidgetsStoreLinkIsImmutable() {
        assertTrue(shadowOf(BaseWidgetProvider.generateStorePendingIntent(fixture.context)).isImmutable)
    }

    @Test
    fun theCellCountIsTheSameAtEveryDensity() {
        // The widget options give their bounds in dp
        RuntimeEnvironment.setQualifiers("mdpi")
        val cells = BaseWidgetProvider.getWidgetSize(100, 110, fixture.context)
        RuntimeEnvironment.setQualifiers("xxhdpi")
        assertEquals(cells, BaseWidgetProvider.getWidgetSize(100, 110, fixture.context))
    }

    @Test
    fun tapsOpenTheAppDeepLinks() {
        val line = fixture.product(501, "Mi linea")
        fixture.storeProducts(line, fixture.product(502, "Otra"))
        fixture.assign(7, line)
        fixture.place(7, KRTAppWidgetProvider::class.java, 320)
        KRTAppWidgetProvider.updateAppWidget(fixture.context, fixture.manager, 7)
        val app = shadowOf(fixture.context as android.app.Application)

        fixture.view(7)!!.findViewById<android.view.View>(R.id.see_more).performClick()
        ShadowLooper.idleMainLooper()
        val seeMore = app.nextStartedActivity
        assertEquals(Uri.parse("melrotra-krt://widget/501/seemore"), seeMore.data)
        assertEquals(MainActivity::class.java.name,
            fixture.context.packageManager.resolveActivity(seeMore, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.name)

        fixture.login("", "", "")
        KRTAppWidgetProvider.updateAppWidget(fixture.context, fixture.manager, 7)
        fixture.view(7)!!.findViewById<android.view.View>(R.id.login_button).performClick()
        ShadowLooper.idleMainLooper()
        val login = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, login.action)
        assertEquals(Uri.parse("melrotra-krt://login"), login.data)
    }
}
