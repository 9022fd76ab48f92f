/*
 * Plain stand-in for Google Play services' fused location (a host program this machine lacks): the client hands on
 * to the platform's LocationManager (see FusedLocationProviderClient).
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
