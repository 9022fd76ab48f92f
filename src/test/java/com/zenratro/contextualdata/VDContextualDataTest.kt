package com.zenratro.contextualdata

import android.Manifest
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

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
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

    private fun gather(shouldLocate: Boolean): Delegate {
        val delegate = Delegate()
        VDContextualData.start(delegate, context, shouldLocate)
        val deadline = System.currentTimeMillis() + 20_000
        while (delegate.finished == null && System.currentTimeMillis() < deadline) {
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

    @Test
    fun locationManagerGivesTheGpsLocationBeforeTheNetworkOne() {
        val provider = LocationContextualDataProvider(context)
        val locationManager = shadowOf(context.getSystemService(LocationManager::class.java))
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
