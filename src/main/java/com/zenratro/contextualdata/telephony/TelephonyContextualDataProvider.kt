package com.zenratro.contextualdata.telephony

import android.content.Context
import android.telephony.TelephonyManager

/**
 * Implementation of the Telephony contextual data provider. To know more about the get
 * check out the documentation of [ITelephonyContextualDataProvider].
 */
class TelephonyContextualDataProvider(context: Context) : ITelephonyContextualDataProvider {

    private val appContext: Context = context.applicationContext

    override val mobileCarrierName: String?
        get() = (appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)
            ?.networkOperatorName
            ?.takeIf { it.isNotEmpty() }
}
