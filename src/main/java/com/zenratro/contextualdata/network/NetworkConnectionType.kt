package com.zenratro.contextualdata.network

/**
 * Kinds of network connection of the device.
 */
enum class NetworkConnectionType {
    WIFI,
    MOBILE,
    ETHERNET,
    OTHER
}
