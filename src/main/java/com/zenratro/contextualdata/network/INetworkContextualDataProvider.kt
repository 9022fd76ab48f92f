package com.zenratro.contextualdata.network

/**
 * Provider to facilitate access of the network contextual data.
 */
interface INetworkContextualDataProvider {

    /**
     * Retrieves the kind of the active network connection, or null if there is none or
     * android.permission.ACCESS_NETWORK_STATE is not granted.
     */
    fun getNetworkConnectionType(): NetworkConnectionType?
}
