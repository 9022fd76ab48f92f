package com.zenratro.contextualdata.location

import android.location.Location

/**
 * A point on the earth, in degrees.
 */
data class GeoPoint(val latitude: Double, val longitude: Double)

internal fun mapToGeoPoint(location: Location): GeoPoint = GeoPoint(location.latitude, location.longitude)
