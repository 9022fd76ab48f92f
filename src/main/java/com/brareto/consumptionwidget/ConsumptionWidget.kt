/*
 * Bridges a web layer and the home-screen widgets as a Capacitor plugin named
 * "BraretoConsumptionWidget". Tokens, config, products, colours and literals arrive through the
 * plugin methods and are written to shared preferences. The big and small widgets are then redrawn
 * for every stored widget id, or switched to their logout layout when the tokens are removed. Some
 * values go through SharedPrefManager; configure writes directly to the default preferences that
 * load sets up, so load must run before configure. The companion keeps the last constructed plugin
 * so notifyUpdatedTokens can push the stored tokens back to the web layer as an event.
 */
package com.brareto.consumptionwidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import androidx.work.WorkManager
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brareto.consumptionwidget.api.KrtDataManager
import com.brareto.consumptionwidget.constants.SharedPrefConstants
import com.brareto.consumptionwidget.constants.SharedPrefConstants.*
import com.brareto.consumptionwidget.krtutils.KrtColorUtils
import com.brareto.consumptionwidget.models.Product
import com.brareto.consumptionwidget.persistence.SharedPrefManager.deleteConstant
import com.brareto.consumptionwidget.persistence.SharedPrefManager.deleteSharedProductsKey
import com.brareto.consumptionwidget.persistence.SharedPrefManager.getConstant
import com.brareto.consumptionwidget.persistence.SharedPrefManager.getWidgetIdsBig
import com.brareto.consumptionwidget.persistence.SharedPrefManager.getWidgetIdsSmall
import com.brareto.consumptionwidget.persistence.SharedPrefManager.setConstant
import com.brareto.consumptionwidget.persistence.SharedPrefManager.setSharedProductsKey
import com.brareto.consumptionwidget.provider.KRTAppWidgetProvider
import com.brareto.consumptionwidget.provider.KRTAppWidgetProviderSmall
import org.json.JSONException
import java.io.IOException

@CapacitorPlugin(name = "BraretoConsumptionWidget")
class ConsumptionWidget : Plugin() {

    /**
     * Null until load runs; every writer below uses safe calls, so writes made before then are
     * silently dropped.
     */
    private var preferences: SharedPreferences? = null

    private val PLUGIN_NAME = "ConsumptionWidget"

    companion object {
        /**
         * Set in init to the most recently constructed plugin and never cleared in this class, so
         * getInstance returns null only before the first construction.
         */
        private var instance : ConsumptionWidget? = null
        fun getInstance() : ConsumptionWidget? = instance
    }

    init {
        instance = this
    }

    /**
     * WorkManager jobs are cancelled before super.load, and the preferences are only available
     * once this method finishes.
     */
    override fun load() {
        Log.d("inlacouArch", "load")
        // Cancels all WorkManager jobs
        WorkManager.getInstance().cancelAllWork()
        super.load()

        val inflater: LayoutInflater = bridge.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * With API 23 or higher, this returns true only when the active network has a cellular, Wi-Fi
     * or Ethernet transport; any other transport gives false. Older versions use
     * isConnectedOrConnecting. A null manager, no active network or null capabilities leaves the
     * result false. Only the transport type is checked, not whether the network actually reaches
     * the internet.
     */
    fun networkAvailable(context: Context): Boolean {
        var result = false
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        cm?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val networkCapabilities = it.getNetworkCapabilities(it.activeNetwork)
                networkCapabilities?.let {
                    result = when {
                        it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR")
                            true
                        }
                        it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI")
                            true
                        }
                        it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                            Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET")
                            true
                        }
                        else -> false
                    }
                }
            } else {
                it.activeNetworkInfo?.run {
                    result = isConnectedOrConnecting
                }
            }
        }
        return result
    }

    private fun updateBigWidget() {
        Log.d("inlacouArch", "updateBigWidget")
        // Redraws each id from getWidgetIdsBig through the provider's static update; an empty id
        // list does nothing.
        val ids = getWidgetIdsBig(context)
        for (id in ids) {
            KRTAppWidgetProvider.updateAppWidget(context, AppWidgetManager.getInstance(context), id)
        }
    }

    /**
     * Applies the logout layout to every big widget id instead of the normal update.
     */
    private fun updateBigWidgetLogout() {
        val ids = getWidgetIdsBig(context)
        for (id in ids) {
            KRTAppWidgetProvider.updateAppWidgetLogout(context, AppWidgetManager.getInstance(context), id)
        }
    }

    private fun updateSmallWidget() {
        Log.d("inlacouArch", "updateSmallWidget")
        val ids = getWidgetIdsSmall(context)
        for (id in ids) {
            KRTAppWidgetProviderSmall.updateAppWidget(context, AppWidgetManager.getInstance(context), id)
        }
    }

    private fun updateSmallWidgetLogout() {
        val ids = getWidgetIdsSmall(context)
        for (id in ids) {
            KRTAppWidgetProviderSmall.updateAppWidgetLogout(context, AppWidgetManager.getInstance(context), id)
        }
    }

    // Token fields may arrive nested under "tokenData" or at the top level of the call data
    fun PluginCall.getAndSaveAuthConstant(context: Context, constant: SharedPrefConstants) : Boolean {
        // A key that is absent, or a missing tokenData object, yields a null value, which is still
        // passed on to setConstant.
        val authData = if (data.has("tokenData")) data.getJSObject("tokenData") else data
        val value = authData?.getString(constant.externalKey)
        return setConstant(context, constant, value)
    }

    fun PluginCall.getAndSaveConfigConstant(context: Context, constant: SharedPrefConstants) : Boolean {
        // Config values are read only from the nested "config" object; unlike the auth values
        // there is no top-level fallback.
        val configData = data.getJSObject("config")
        return setConstant(context, constant, configData?.getString(constant.externalKey))
    }

    @PluginMethod
    fun setTokens(call: PluginCall) {
        Log.d("inlacouAuth", "setTokens from parent app")
        // The 403 flag is reset to false first, so a new token set always clears a previously
        // stored 403 state. The Boolean results of the saves below are ignored.
        setConstant(context, KRT_AUTH_ERROR_403, false)

        call.getAndSaveAuthConstant(context, KRT_AUTH_DATA_TOKEN)
        call.getAndSaveAuthConstant(context, KRT_AUTH_DATA_TOKEN_EXPIRATION)

        call.getAndSaveAuthConstant(context, KRT_AUTH_DATA_TOKEN_REFRESH)
        call.getAndSaveAuthConstant(context, KRT_AUTH_DATA_TOKEN_REFRESH_EXPIRATION)

        call.getAndSaveConfigConstant(context, KRT_CONFIG_CONSUMER_ID)
        call.getAndSaveConfigConstant(context, KRT_CONFIG_CONSUMER_VERSION)

        // The app config is fetched only when networkAvailable is true. An IOException is printed
        // and ignored, and MAX_VERSION_OR_BLOCK then keeps its previous value; other exceptions
        // are not caught here.
        if(networkAvailable(context)){
            val dataManager = KrtDataManager(context)
            try {
                dataManager.getAppConfig()?.let {
                    setConstant(context, MAX_VERSION_OR_BLOCK, it.minVersionUpdateOrBlock)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // Both widget sizes are redrawn only after every value is stored, whether or not the fetch
        // succeeded. The call is always resolved and never rejected.
        updateBigWidget()
        updateSmallWidget()
        call.resolve()
    }

    fun JSObject.putConstantString(context: Context, constant: SharedPrefConstants) : JSObject {
        // put returns the same JSObject, so calls can be chained inside an apply block.
        return this.put(constant.externalKey, getConstant(context, constant))
    }

    /**
     * Builds the same shape setTokens accepts, with tokenData and config objects and the same
     * external keys, so getTokens output can be sent back to setTokens unchanged. getTokens and
     * notifyUpdatedTokens share this payload.
     */
    fun buildAuthData() : JSObject {
        return JSObject().apply {
            put("tokenData",
                JSObject().apply {
                    putConstantString(context, KRT_AUTH_DATA_TOKEN)
                    putConstantString(context, KRT_AUTH_DATA_TOKEN_EXPIRATION)
                    putConstantString(context, KRT_AUTH_DATA_TOKEN_REFRESH)
                    putConstantString(context, KRT_AUTH_DATA_TOKEN_REFRESH_EXPIRATION)
                })

            put("config",
                JSObject().apply {
                    putConstantString(context, KRT_CONFIG_CONSUMER_ID)
                    putConstantString(context, KRT_CONFIG_CONSUMER_VERSION)
                }
            )
        }
    }

    @PluginMethod
    fun getTokens(call: PluginCall) {
        val authData = buildAuthData()
        Log.d("inlacouAuth", "getTokens from parent app")
        call.resolve(authData)
    }

    @PluginMethod
    fun unsetToken(call: PluginCall) {
        // Removes the six keys setTokens writes; KRT_AUTH_ERROR_403 and MAX_VERSION_OR_BLOCK are
        // left in place.
        deleteConstant(context, KRT_AUTH_DATA_TOKEN)
        deleteConstant(context, KRT_AUTH_DATA_TOKEN_EXPIRATION)

        deleteConstant(context, KRT_AUTH_DATA_TOKEN_REFRESH)
        deleteConstant(context, KRT_AUTH_DATA_TOKEN_REFRESH_EXPIRATION)

        deleteConstant(context, KRT_CONFIG_CONSUMER_ID)
        deleteConstant(context, KRT_CONFIG_CONSUMER_VERSION)

        // The stored products go before the widgets switch to their logout layout.
        deleteSharedProductsKey(context)
        updateBigWidgetLogout()
        updateSmallWidgetLogout()
        call.resolve()
    }


    @PluginMethod
    fun setProductList(call: PluginCall) {
        try {
            // The "products" array is serialised back to JSON text and parsed by Gson into Product
            // objects. Any exception, including one from retrieveValues, rejects the call with the
            // exception text.
            val productList =
                Gson().fromJson<List<Product>>(
                    call.getArray("products").toString(),
                    object :
                        TypeToken<List<Product?>?>() {}.type
                )
            retrieveValues(productList)
            call.resolve()
        } catch (e: Exception) {
            e.printStackTrace()
            call.reject(e.toString())
        }
    }

    @Throws(IOException::class)
    private fun retrieveValues(productList: List<Product>) {
        val dataManager = KrtDataManager(context)

        // Each refreshed product is saved as a Gson JSON string in a HashSet, so identical strings
        // collapse into one entry and the list order is lost.
        val productJsons = hashSetOf<String>()
        // One try wraps the whole loop: the first failing product stops the loop. Strings gathered
        // before the failure, possibly none, are still passed to setSharedProductsKey.
        try {

            for (product in productList) {

                // "retrieveValues" is passed to getProduct along with each incoming product.
                val productUpdated = dataManager.getProduct(product, "retrieveValues")
                val productString = Gson().toJson(productUpdated)

                productJsons.add(productString)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        setSharedProductsKey(context, productJsons)
    }

    // #region CONFIGURATION

    fun PluginCall.getLiteral(key: String) : String? {
        return try{
            // Reads a value from the nested "literals" object and returns its toString form. A key
            // missing from that object throws a JSONException, which is caught here and gives
            // null.
            getObject("literals").get(key).toString()
        }
        catch(e : JSONException){
            e.printStackTrace()
            null
        }
    }

    fun PluginCall.getAndSaveLiteral(externalKey : String, internalKey : String = externalKey) {
        // Each save opens its own editor and commits it synchronously, so each literal is written
        // as soon as it is read.
        preferences?.edit()?.putString(internalKey, getLiteral(externalKey))?.commit()
    }

    fun PluginCall.getAndSaveLiteral(constant: SharedPrefConstants) {
        preferences?.edit()?.putString(constant.key, getLiteral(constant.externalKey))?.commit()
    }

    fun PluginCall.getConfigParam(key: String) : String? {
        return try{
            // Config params are read from the top level of the call data, not from "literals".
            this.getString(key)
        }
        catch(e : JSONException){
            e.printStackTrace()
            null
        }
    }

    fun PluginCall.getAndSaveConfigParam(externalKey : String, internalKey : String = externalKey) {
        preferences?.edit()?.putString(internalKey, getConfigParam(externalKey))?.commit()
    }

    fun PluginCall.getAndSaveConfigParam(constant: SharedPrefConstants) {
        preferences?.edit()?.putString(constant.key, getConfigParam(constant.externalKey))?.commit()
    }

    fun PluginCall.getAndSaveHexParam(constant: SharedPrefConstants) {
        // The hex string from the call is turned into a colour int by KrtColorUtils and stored
        // with putInt, not as a string.
        preferences?.edit()?.putInt(constant.key, KrtColorUtils.getColorFromHexString(getConfigParam(constant.externalKey)))?.commit()
    }

    @PluginMethod
    fun configure(call: PluginCall) {
        Log.d("CONFIG-PROVIDING", "configure")
        // This editor carries only the inverted-progress-bars flag and is committed at the end;
        // every other value is committed by its own editor as it is read.
        val editor = preferences?.edit()

        call.getAndSaveConfigParam(APP_VERSION)
        call.getAndSaveConfigParam(FONT_PATH)
        call.getAndSaveConfigParam(FONT_BOLD_PATH)
        call.getAndSaveConfigParam(FONT_TITLE_PATH)

        // Only the exact string "true" stores true; a missing value or "TRUE" stores false.
        editor?.putBoolean(INVERTED_PROGRESS_BARS.key, call.getString(INVERTED_PROGRESS_BARS.externalKey) == "true")
        call.getAndSaveHexParam(ALIAS_COLOR)
        call.getAndSaveHexParam(USED_DATA_COLOR)

        call.getAndSaveLiteral(SEE_MORE)
        call.getAndSaveLiteral(MORE_MEGAS)
        call.getAndSaveLiteral(OF_ILIM)
        call.getAndSaveLiteral(OF_VARIABLE)
        call.getAndSaveLiteral(WARNING_GB)
        call.getAndSaveLiteral(WARNING_GB_BOLD)
        call.getAndSaveLiteral(WARNING_LOW_DATA)
        call.getAndSaveLiteral(DAYS_LEFT_SINGULAR)
        call.getAndSaveLiteral(DAYS_LEFT)
        call.getAndSaveLiteral(CONFIG_TITLE)
        call.getAndSaveLiteral(CONFIG_DESCRIPTION)
        call.getAndSaveLiteral(SESSION_BUTTON)
        call.getAndSaveLiteral(SESSION_MUST_BE_STARTED)
        call.getAndSaveLiteral(NO_PRODUCT_SELECTED)
        call.getAndSaveLiteral(SELECT_PRODUCT)
        call.getAndSaveLiteral(UPDATE_BUTTON)
        call.getAndSaveLiteral(UPDATE_TEXT)
        // API_VERSION is a top-level param, read the same way as APP_VERSION above, not a literal.
        call.getAndSaveConfigParam(API_VERSION)

        editor?.commit()
        call.resolve()
    }

    /**
     * Sends the stored tokens and config to web listeners as a "widgetTokensUpdated" event with
     * the same payload getTokens returns.
     */
    fun notifyUpdatedTokens(){
        val authData = buildAuthData()
        Log.d("inlacouAuth", "notifyUpdatedTokens to parent app")
        notifyListeners("widgetTokensUpdated", authData)
    }
}
