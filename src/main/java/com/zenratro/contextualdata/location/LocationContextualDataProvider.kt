/*
 * Resolves the device's current or last known position as a GeoPoint, and looks up a country code
 * for a point. Each location request first checks at runtime whether the fused Play Services
 * client class can be loaded and, if so, uses that client; otherwise it uses the platform
 * LocationManager. The fused path turns a stream of location callbacks into a flow and keeps only
 * the first fix, while the LocationManager path races one-shot network and GPS requests. The
 * clients and the geocoder are built lazily from the application context and are shared by all
 * calls.
 */
package com.zenratro.contextualdata.location

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import android.os.Looper
import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.zenratro.contextualdata.ContextualDataUtil.requiresPermission
import com.zenratro.contextualdata.ContextualDataUtil.suspendableRequiresPermission
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class LocationContextualDataProvider(private val context: Context) : ILocationContextualDataProvider {

    /**
     * Lazy, so no system service or client is looked up until a location call first needs it.
     */
    private val locationManager by lazy {
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    private val fusedLocationClient by lazy {
        LocationServices.getFusedLocationProviderClient(context.applicationContext)
    }

    private val geocoder by lazy {
        Geocoder(context.applicationContext, Locale.getDefault())
    }

    override suspend fun getLocation(): GeoPoint? =
        suspendableRequiresPermission(context, ACCESS_COARSE_LOCATION) {
            // The choice is made again on each call rather than cached.
            when (isFusedLocationAvailable()) {
                true -> getLocationWithFusedClient()
                false -> getLocationWithLocationManager()
            }
        }

    private suspend fun getLocationWithFusedClient(): GeoPoint? =
        if (LocationManagerCompat.isLocationEnabled(locationManager).not()) {
            null
        } else {
            // first() cancels collection after one element, which closes the callbackFlow and runs
            // awaitClose, so the updates are removed after a single fix.
            getFusedLocationFlow().first()
        }

    private fun getFusedLocationFlow(): Flow<GeoPoint> =
        callbackFlow {
            val locationRequest =
                LocationRequest.create().apply {
                    // Interval values are in milliseconds: updates are requested every 5000 ms but
                    // may arrive as often as every 500 ms.
                    priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                    interval = 5000
                    fastestInterval = 500
                }

            val callback = getLocationCallBack {
                // trySend does not suspend, which suits a callback running on the main looper
                // outside the flow's coroutine; a send that fails is dropped.
                trySend(it)
            }
            fusedLocationClient.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())
            awaitClose {
                fusedLocationClient.removeLocationUpdates(callback)
            }
        }

    @SuppressLint("MissingPermission")
    private fun getLocationCallBack(onGeoPointObtained: (GeoPoint) -> Unit): LocationCallback =
        object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Results that carry no last location are skipped, so the flow emits nothing for
                // them and keeps waiting.
                locationResult.lastLocation?.let { location ->
                    onGeoPointObtained(mapToGeoPoint(location))
                }
            }
        }

    private suspend fun getLocationWithLocationManager(): GeoPoint? =
        withContext(Dispatchers.IO) {
            if (LocationManagerCompat.isLocationEnabled(locationManager).not()) {
                return@withContext null
            }

            // Each async starts at once, so both requests run at the same time. GPS is added only
            // when fine permission is granted and its provider is enabled; network needs only that
            // its provider is enabled.
            val locationDeferreds: MutableList<Deferred<GeoPoint?>> =
                mutableListOf<Deferred<GeoPoint?>>().apply {
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        add(async { getLocationFromLocationManager(locationManager, LocationManager.NETWORK_PROVIDER) })
                    }
                    if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PERMISSION_GRANTED &&
                        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ) {
                        add(async { getLocationFromLocationManager(locationManager, LocationManager.GPS_PROVIDER) })
                    }
                }

            // No usable provider means there is nothing to wait for.
            if (locationDeferreds.isEmpty()) {
                return@withContext null
            }
            // With a single request there is no race, and its result, null or not, is returned as
            // is.
            if (locationDeferreds.size == 1) {
                return@withContext locationDeferreds.first().await()
            }

            // Race both providers; if the first one to finish has no location, fall back to the other
            val (index, geoPoint) = select<Pair<Int, GeoPoint?>> {
                locationDeferreds.forEachIndexed { index, deferred ->
                    deferred.onAwait {
                        index to it
                    }
                }
            }

            if (geoPoint != null) {
                // Removing the winner leaves exactly one deferred, so first() is always the other
                // provider's request.
                locationDeferreds.removeAt(index)
                locationDeferreds.first().cancel()
                return@withContext geoPoint
            }

            // The winner had no location, so the result is whatever the remaining provider yields,
            // even if that is also null.
            locationDeferreds.removeAt(index)
            return@withContext locationDeferreds.first().await()
        }

    @SuppressLint("MissingPermission")
    @RequiresPermission(ACCESS_COARSE_LOCATION)
    internal suspend fun getLocationFromLocationManager(locationManager: LocationManager, provider: String): GeoPoint? =
        suspendCancellableCoroutine { continuation ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On Android R and later, the one-shot getCurrentLocation is used, and the signal
                // lets coroutine cancellation abort the pending request.
                val cancellationSignal = CancellationSignal()
                locationManager.getCurrentLocation(
                    provider,
                    cancellationSignal,
                    context.mainExecutor
                ) {
                    // The isActive check keeps a late callback from resuming a continuation that
                    // has already been cancelled.
                    if (continuation.isActive) {
                        continuation.resume(mapToGeoPoint(it))
                    }
                }
                continuation.invokeOnCancellation {
                    cancellationSignal.cancel()
                }
            } else {
                // Before Android R, a single-update listener on the main looper serves as the
                // one-shot request, and it is unregistered if the coroutine is cancelled.
                val locationListener = LocationListener {
                    if (continuation.isActive) {
                        continuation.resume(mapToGeoPoint(it))
                    }
                }
                locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper())
                continuation.invokeOnCancellation {
                    locationManager.removeUpdates(locationListener)
                }
            }
        }

    override suspend fun getLastKnownLocation(): GeoPoint? =
        when (isFusedLocationAvailable()) {
            true -> getLastKnownLocationFromFusedLocation()
            false -> getLastKnownLocationFromLocationManager()
        }

    @SuppressLint("MissingPermission")
    fun getLastKnownLocationFromLocationManager(): GeoPoint? {
        // GPS is tried first and only under fine permission; the network provider under coarse
        // permission is the fallback.
        val gpsLocation: Location? = requiresPermission(context, ACCESS_FINE_LOCATION) {
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        }
        if(gpsLocation != null) {
            return mapToGeoPoint(gpsLocation)
        }
        val networkLocation: Location? = requiresPermission(context, ACCESS_COARSE_LOCATION) {
            locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        }
        return if (networkLocation != null) {
            mapToGeoPoint(networkLocation)
        } else {
            null
        }
    }

    @SuppressLint("MissingPermission")
    suspend fun getLastKnownLocationFromFusedLocation(): GeoPoint? =
        withContext(Dispatchers.IO) {
            suspendableRequiresPermission(context, ACCESS_COARSE_LOCATION) {
                // Bridges the Play Services Task to a coroutine: a successful task with no
                // location, and a failed task alike, resume with null rather than throwing.
                suspendCancellableCoroutine<GeoPoint?> { continuation ->
                    fusedLocationClient.lastLocation
                        .addOnSuccessListener { location ->
                            continuation.resume(location?.let { mapToGeoPoint(it) })
                        }
                        .addOnFailureListener {
                            continuation.resume(null)
                        }
                }
            }
        }

    override suspend fun getCountry(geoPoint: GeoPoint): String? =
        withContext(Dispatchers.IO) {
            try {
                // Asks for at most one address and uppercases its country code, so a code returned
                // as "de" becomes "DE"; an empty result list or a missing code gives null.
                geocoder.getFromLocation(geoPoint.latitude, geoPoint.longitude, 1)
                    ?.firstOrNull()
                    ?.countryCode
                    ?.uppercase()
            } catch (exception: IOException) {
                // Geocoder failures such as network errors yield null instead of propagating.
                null
            }
        }

    // Play Services location may be missing from the host app at runtime
    @Suppress("TooGenericExceptionCaught")
    private fun isFusedLocationAvailable() =
        try {
            // Loading the class by name only probes for its presence; a ClassNotFoundException
            // means the fused client cannot be used.
            Class.forName("com.google.android.gms.location.FusedLocationProviderClient")
            true
        } catch (exception: ClassNotFoundException) {
            false
        }
}
