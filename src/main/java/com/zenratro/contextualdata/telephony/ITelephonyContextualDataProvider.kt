package com.zenratro.contextualdata.telephony

/**
 * Provider to facilitate access of the Telephony contextual data.
 */
interface ITelephonyContextualDataProvider {

    /**
     * Retrieves the Mobile carrier name.
     *
     * Returned value might be null if permission android.permission.READ_PHONE_STATE
     * is not granted.
     */
    val mobileCarrierName: String?
}
