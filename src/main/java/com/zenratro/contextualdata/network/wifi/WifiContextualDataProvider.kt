package com.zenratro.contextualdata.network.wifi

import android.Manifest
import android.content.Context
import android.net.wifi.WifiManager
import com.zenratro.contextualdata.ContextualDataUtil

/**
 * Implementation of the Wi-Fi contextual data provider. To know more about each one of the get
 * check out the documentation of [IWifiContextualDataProvider].
 */
class WifiContextualDataProvider(context: Context) : IWifiContextualDataProvider {

    /**
     * Every getter reads the connection info again on each access and yields null when
     * ACCESS_WIFI_STATE is not granted, as the interface documents.
     */
    override val wifiSsid: String?
        get() = ContextualDataUtil.requiresPermission(appContext, Manifest.permission.ACCESS_WIFI_STATE) {
            wifiManager.connectionInfo.ssid
        }

    override val wifiBssid: String?
        get() = ContextualDataUtil.requiresPermission(appContext, Manifest.permission.ACCESS_WIFI_STATE) {
            wifiManager.connectionInfo.bssid
        }

    override val wifiRssi: Int?
        get() = ContextualDataUtil.requiresPermission(appContext, Manifest.permission.ACCESS_WIFI_STATE) {
            wifiManager.connectionInfo.rssi
        }

    override val isWifiEnabled: Boolean?
        get() = ContextualDataUtil.requiresPermission(appContext, Manifest.permission.ACCESS_WIFI_STATE) {
            wifiManager.isWifiEnabled
        }

    /**
     * With 5 levels the result runs from 0 for the weakest signal to 4 for the strongest.
     */
    override val wifiSignalLevel: Int?
        get() = ContextualDataUtil.requiresPermission(appContext, Manifest.permission.ACCESS_WIFI_STATE) {
            // Signal level on a scale of 5 levels
            WifiManager.calculateSignalLevel(wifiManager.connectionInfo.rssi, 5)
        }

    /**
     * Private reference to the application's context.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Private reference to the Wi-Fi manager.
     */
    private val wifiManager: WifiManager
        get() {
            // Looked up through the application context on every access rather than kept in a
            // field.
            return appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        }
}
