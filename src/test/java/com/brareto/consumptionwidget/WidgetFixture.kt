package com.brareto.consumptionwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.content.res.Resources
import android.preference.PreferenceManager
import android.view.View
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import carrier.CarrierApiServer
import com.brareto.consumptionwidget.constants.SharedPrefConstants
import com.brareto.consumptionwidget.models.Product
import com.brareto.consumptionwidget.persistence.SharedPrefManager
import com.google.gson.Gson
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers

/**
 * What the widget tests share: the carrier replacement server with the app pointed at it, WorkManager on this host,
 * a logged-in user (the tokens the web layer hands over), products, and widgets placed on the home screen.
 */
class WidgetFixture {
    val context: Context = RuntimeEnvironment.getApplication()
    val server: CarrierApiServer = CarrierApiServer.start(0, "stubs/carrier/carrier-api-data.json")
    val manager: AppWidgetManager = AppWidgetManager.getInstance(context)

    init {
        System.setProperty("carrier.api.root", server.baseUrl())
        // A new WorkManager for each test's application (this host starts no ContentProvider of the manifest)
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDelegatedInstance", null)
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        // this host's process is the app's own (else WorkManager takes it for a secondary process and schedules nothing)
        val configuration = Configuration.Builder().setExecutor(SynchronousExecutor())
            .setDefaultProcessName(android.app.Application.getProcessName()).build()
        WorkManager.initialize(context, configuration)
        login("token-1001", "refresh-1001", "2099-12-31T00:00:00Z")
    }

    fun login(token: String, refreshToken: String, tokenExpiration: String) {
        SharedPrefManager.setConstant(context, SharedPrefConstants.KRT_AUTH_DATA_TOKEN, token)
        SharedPrefManager.setConstant(context, SharedPrefConstants.KRT_AUTH_DATA_TOKEN_REFRESH, refreshToken)
        SharedPrefManager.setConstant(context, SharedPrefConstants.KRT_AUTH_DATA_TOKEN_EXPIRATION, tokenExpiration)
    }

    fun product(id: Int, alias: String) = Product().apply { this.id = id; crm = "1001"; this.alias = alias }

    fun storeProducts(vararg products: Product) = SharedPrefManager.setSharedProductsKey(context, products.toList())

    /** The product the configuration screen saved for the widget. */
    fun assign(widgetId: Int, product: Product) =
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(widgetId.toString(), Gson().toJson(product)).commit()

    /** A widget of the provider class, minWidthDp wide, bound on the home screen. */
    fun place(widgetId: Int, provider: Class<*>, minWidthDp: Int) =
        shadowOf(manager).addBoundWidget(widgetId, AppWidgetProviderInfo().apply {
            this.provider = ComponentName(context, provider)
            minWidth = (minWidthDp * Resources.getSystem().displayMetrics.density).toInt()
        })

    /** The device gets a validated internet connection, the refresh's constraint. */
    fun connect() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork!!, capabilities)
    }

    fun view(widgetId: Int): View? = shadowOf(manager).getViewFor(widgetId)

    /** Waits for work done on WorkManager's threads. */
    fun await(condition: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("condition not met")
    }

    fun stop() = server.stop()
}
