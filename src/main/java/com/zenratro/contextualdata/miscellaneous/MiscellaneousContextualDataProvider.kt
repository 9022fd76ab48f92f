package com.zenratro.contextualdata.miscellaneous

import android.os.Build
import com.zenratro.contextualdata.ContextualDataConstants
import com.zenratro.contextualdata.VDContextualData
import java.util.Locale

/**
 * Implementation of the miscellaneous contextual data provider. To know more about each one of the get
 * check out the documentation of [IMiscellaneousContextualDataProvider].
 */
class MiscellaneousContextualDataProvider : IMiscellaneousContextualDataProvider {

    override fun getOsName(): String = ContextualDataConstants.ANDROID

    override fun getOsVersionNumber(): Int = Build.VERSION.SDK_INT

    override fun getDeviceModel(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    @Suppress("DEPRECATION")
    override fun getSdkVersionName(): String = VDContextualData.getVersion()

    override fun getLanguage(): String = Locale.getDefault().language
}
