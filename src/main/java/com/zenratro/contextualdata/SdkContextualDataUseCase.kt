package com.zenratro.contextualdata

import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds

/**
 * A use case for obtaining all available contextual data wrapped in a [Map].
 *
 * @param cdp An [IContextualDataProvider].
 * @param shouldLocate Whether the device location and country should also be gathered.
 */
public class SdkContextualDataUseCase internal constructor(
    private val cdp: IContextualDataProvider,
    private val shouldLocate: Boolean
) {

    private val df = DecimalFormat("#.##")

    /**
     * Obtains all available contextual data wrapped in a [Map].
     *
     * @return All available contextual data wrapped in a [Map].
     */
    public suspend fun getAllAvailableData(): Map<String, String> {
        val contextualData = mutableMapOf<String, String>()

        return withContext(Dispatchers.IO) {
            contextualData["osName"] = cdp.getOsName()
            contextualData["osVersion"] = cdp.getOsVersionNumber().toString()
            contextualData["deviceModel"] = cdp.getDeviceModel()
            contextualData["sdkVersion"] = cdp.getSdkVersionName()
            contextualData["language"] = cdp.getLanguage()

            // Optional values are left out of the map when absent, never stored empty.
            cdp.getNetworkConnectionType()?.let {
                contextualData["networkConnectionType"] = it.name
            }
            cdp.mobileCarrierName?.let {
                contextualData["carrier"] = it
            }

            // Dividing by a Float avoids integer division, and the format keeps at most two
            // decimals: 2684354560 bytes gives "2.5", 3221225472 gives "3". The decimal separator
            // follows the default locale.
            contextualData["deviceRamSize"] = df.format(cdp.getRamSizeBytes() / BYTES_IN_GIGABYTE.toFloat())

            val internalStorage = cdp.getInternalStorageSizeBytes()?.div(BYTES_IN_GIGABYTE.toFloat())
            internalStorage?.let {
                contextualData["internalStorageSize"] = df.format(it)
            }
            
            if (shouldLocate) {
                // Obtain the current location and country associated.
                withTimeoutOrNull(TIMEOUT_SECONDS.seconds) {
                    // A fresh location is requested only when no last known one exists.
                    val location = cdp.getLastKnownLocation() ?: cdp.getLocation()
                    location?.let {
                        contextualData["latitude"] = it.latitude.toString()
                        contextualData["longitude"] = it.longitude.toString()
                        cdp.getCountry(it)?.let { countryCode ->
                            contextualData["countryCode"] = countryCode
                        }
                    }
                }
            }

            contextualData
        }
    }

    public companion object {
        public const val TIMEOUT_SECONDS: Int = 5
        public const val BYTES_IN_GIGABYTE: Int = 1024 * 1024 * 1024
    }
}
