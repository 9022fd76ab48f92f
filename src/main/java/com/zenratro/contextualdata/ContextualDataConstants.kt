/*
 * Constant strings for contextual data: each CD_ name holds a camelCase key such as "osVersion",
 * and ANDROID holds a fixed name.
 */
package com.zenratro.contextualdata

object ContextualDataConstants {

    const val CD_OS_VERSION = "osVersion"
    const val CD_SDK_VERSION = "sdkVersion"
    const val CD_OS_NAME = "osName"
    const val CD_DEVICE_MODEL = "deviceModel"
    const val CD_DEVICE_RAM_SIZE = "deviceRamSize"
    const val CD_INTERNAL_STORAGE_SIZE = "internalStorageSize"
    const val CD_NETWORK_CONNECTION_TYPE = "networkConnectionType"
    const val CD_LONGITUDE = "longitude"
    const val CD_LATITUDE = "latitude"
    const val CD_COUNTRY_CODE = "countryCode"
    const val CD_CARRIER = "carrier"
    const val CD_LANGUAGE = "language"
    /**
     * Capitalised, unlike the camelCase CD_ strings above.
     */
    const val ANDROID = "Android"
}
