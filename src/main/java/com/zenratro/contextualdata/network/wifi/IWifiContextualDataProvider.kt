package com.zenratro.contextualdata.network.wifi

/**
 * Provider to facilitate access of the Wi-Fi contextual data.
 */
interface IWifiContextualDataProvider {

    /**
     * Retrieves current SSID of the currently connected Wi-Fi network.
     *
     * Returned value might be null if permission android.permission.ACCESS_WIFI_STATE
     * is not granted.
     */
    val wifiSsid: String?

    /**
     * Retrieves the BSSID of the Wi-Fi connection.
     *
     * Returned value might be null if permission android.permission.ACCESS_WIFI_STATE
     * is not granted.
     */
    val wifiBssid: String?

    /**
     * Retrieves RSSI (Received Signal Strength Indication) of the active network.
     *
     * Returned value might be null if permission android.permission.ACCESS_WIFI_STATE
     * is not granted.
     */
    val wifiRssi: Int?

    /**
     * Check whether Wi-Fi is enabled.
     *
     * Required permission: android.permission.ACCESS_WIFI_STATE
     *
     * Returned value might be null if permission android.permission.ACCESS_WIFI_STATE
     * is not granted.
     */
    val isWifiEnabled: Boolean?

    /**
     * Calculate the signal level of the current connection.
     *
     * Required permission: android.permission.ACCESS_WIFI_STATE
     *
     * Returned value might be null if permission android.permission.ACCESS_WIFI_STATE
     * is not granted.
     */
    val wifiSignalLevel: Int?
}
