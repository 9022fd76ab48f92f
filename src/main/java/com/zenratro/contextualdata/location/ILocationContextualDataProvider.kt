package com.zenratro.contextualdata.location

/**
 * Provider to facilitate access of the location contextual data.
 */
interface ILocationContextualDataProvider {

    /**
     * Retrieves the current location, or null if android.permission.ACCESS_COARSE_LOCATION
     * is not granted or no location is available.
     */
    suspend fun getLocation(): GeoPoint?

    /**
     * Retrieves the last known location, or null if there is none.
     */
    suspend fun getLastKnownLocation(): GeoPoint?

    /**
     * Retrieves the ISO code of the country of [geoPoint], upper case, or null if unknown.
     */
    suspend fun getCountry(geoPoint: GeoPoint): String?
}
