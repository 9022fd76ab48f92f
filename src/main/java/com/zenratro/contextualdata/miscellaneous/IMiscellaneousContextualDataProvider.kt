package com.zenratro.contextualdata.miscellaneous

/**
 * Provider to facilitate access of the device and SDK contextual data.
 */
interface IMiscellaneousContextualDataProvider {

    /** The operating system's name. */
    fun getOsName(): String

    /** The operating system's API level. */
    fun getOsVersionNumber(): Int

    /** The device's manufacturer and model. */
    fun getDeviceModel(): String

    /** The version of this library. */
    fun getSdkVersionName(): String

    /** The device's language, as an ISO 639 code. */
    fun getLanguage(): String
}
