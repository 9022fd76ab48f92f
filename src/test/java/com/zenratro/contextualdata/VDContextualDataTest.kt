package com.zenratro.contextualdata

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.zenratro.contextualdata.location.GeoPoint
import com.zenratro.contextualdata.location.LocationContextualDataProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.IOException
import java.util.Locale

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VDContextualDataTest.SpainGeocoder::class])
class VDContextualDataTest {

    private val context = RuntimeEnvironment.getApplication()

    private class Delegate : VDContextualData.IVDContextualDataDelegate {
        var data: Map<String, String>? = null
        var finished: Boolean? = null
        override fun contextualDataGathered(contextualData: Map<String, String>) {
            data = contextualData
        }

        override fun contextualDataFinished(successfully: Boolean) {
            finished = successfully
        }
    }

    private val locationManager = shadowOf(context.getSystemService(LocationManager::class.java))

    private fun gather(shouldLocate: Boolean, whileWaiting: () -> Unit = {}): Delegate {
        val delegate = Delegate()
        VDContextualData.start(delegate, context, shouldLocate)
        val deadline = System.currentTimeMillis() + 20_000
        while (delegate.finished == null && System.currentTimeMillis() < deadline) {
            whileWaiting()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(true, delegate.finished)
        assertFalse(VDContextualData.isStarted())
        return delegate
    }

    @After
    fun stop() = VDContextualData.stop()

    @Test
    fun gathersDeviceDataWithoutLocation() {
        val data = gather(shouldLocate = false).data!!

        assertEquals(ContextualDataConstants.ANDROID, data[ContextualDataConstants.CD_OS_NAME])
        assertEquals("35", data[ContextualDataConstants.CD_OS_VERSION])
        assertEquals(VDContextualData.getVersion(), data[ContextualDataConstants.CD_SDK_VERSION])
        assertTrue(data.containsKey(ContextualDataConstants.CD_DEVICE_RAM_SIZE))
        assertFalse(data.containsKey(ContextualDataConstants.CD_LATITUDE))
    }

    @Test
    fun locatingWithoutPermissionStillGathersTheRest() {
        val data = gather(shouldLocate = true).data!!

        assertEquals(ContextualDataConstants.ANDROID, data[ContextualDataConstants.CD_OS_NAME])
        assertFalse(data.containsKey(ContextualDataConstants.CD_LATITUDE))
    }

    /** The host's geocoder: every point is in Spain, unless the geocoder is offline. */
    @Implements(Geocoder::class)
    class SpainGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
            if (offline) throw IOException("Service not available")
            return listOf(Address(Locale.getDefault()).apply { countryCode = "es" })
        }

        companion object {
            var offline = false
        }
    }

    private fun allowLocation() =
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    @Test
    fun fixThatArrivesWhileWaitingGivesTheLocationAndItsCountry() {
        allowLocation()
        val started = System.currentTimeMillis()

        val data = gather(shouldLocate = true) {
            if (locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isNotEmpty()) {
                locationManager.simulateLocation(location(LocationManager.GPS_PROVIDER, 40.4168, -3.7038))
            }
        }.data!!

        assertEquals("40.4168", data[ContextualDataConstants.CD_LATITUDE])
        assertEquals("-3.7038", data[ContextualDataConstants.CD_LONGITUDE])
        assertEquals("ES", data[ContextualDataConstants.CD_COUNTRY_CODE])
        assertTrue(System.currentTimeMillis() - started < SdkContextualDataUseCase.TIMEOUT_SECONDS * 1000)
    }

    @Test
    fun lastKnownFixIsTakenWithoutWaitingAndWithoutOneTheResultHasNoLocation() {
        allowLocation()
        val withoutFix = gather(shouldLocate = true).data!!
        assertFalse(withoutFix.containsKey(ContextualDataConstants.CD_LATITUDE))
        assertEquals(ContextualDataConstants.ANDROID, withoutFix[ContextualDataConstants.CD_OS_NAME])

        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 41.39, 2.17))
        val started = System.currentTimeMillis()
        val data = gather(shouldLocate = true).data!!

        assertEquals("41.39", data[ContextualDataConstants.CD_LATITUDE])
        assertEquals("ES", data[ContextualDataConstants.CD_COUNTRY_CODE])
        assertTrue(System.currentTimeMillis() - started < SdkContextualDataUseCase.TIMEOUT_SECONDS * 1000)
    }

    @Test
    fun anOfflineGeocoderLeavesOnlyTheCountryOut() {
        allowLocation()
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 41.39, 2.17))
        SpainGeocoder.offline = true
        try {
            val data = gather(shouldLocate = true).data!!

            assertEquals("41.39", data[ContextualDataConstants.CD_LATITUDE])
            assertFalse(data.containsKey(ContextualDataConstants.CD_COUNTRY_CODE))
        } finally {
            SpainGeocoder.offline = false
        }
    }

    @Test
    fun locationManagerGivesTheGpsLocationBeforeTheNetworkOne() {
        val provider = LocationContextualDataProvider(context)
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 41.39, 2.17))
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertEquals(GeoPoint(41.39, 2.17), provider.getLastKnownLocationFromLocationManager())

        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 40.4168, -3.7038))
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals(GeoPoint(40.4168, -3.7038), provider.getLastKnownLocationFromLocationManager())
    }

    private fun location(provider: String, latitude: Double, longitude: Double) = Location(provider).apply {
        this.latitude = latitude
        this.longitude = longitude
    }
}
