package com.zenratro.contextualdata.network

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zenratro.contextualdata.ContextualDataUtil

/**
 * Implementation of the network contextual data provider. To know more about each one of the get
 * check out the documentation of [INetworkContextualDataProvider].
 */
class NetworkContextualDataProvider(context: Context) : INetworkContextualDataProvider {

    private val appContext: Context = context.applicationContext

    override fun getNetworkConnectionType(): NetworkConnectionType? =
        ContextualDataUtil.requiresPermission(appContext, Manifest.permission.ACCESS_NETWORK_STATE) {
            val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.let {
                when {
                    it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkConnectionType.WIFI
                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkConnectionType.MOBILE
                    it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkConnectionType.ETHERNET
                    else -> NetworkConnectionType.OTHER
                }
            }
        }
}
