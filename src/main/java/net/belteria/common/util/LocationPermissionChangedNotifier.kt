/*
 * Reports changes to the app's location permission and accuracy through the callback, driven by
 * GPS provider events. Construction registers the listener only if hasLocationPermission reports
 * WHEN_IN_USE, and stop must be called to unregister it. Each listener event is turned into a
 * LocationPermission and LocationAccuracy pair.
 */
package net.belteria.common.util

import android.content.Context.LOCATION_SERVICE
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

class LocationPermissionChangedNotifier(
    val context: Context,
    val callback: (Permissions.LocationPermission, Permissions.LocationAccuracy) -> Unit
) {
    private val locationManager = context.ctx.getSystemService(LOCATION_SERVICE) as LocationManager
    private val locationListener = object : LocationListener {
        // A fix is reported only while reduced accuracy is in effect. The accuracy is then always
        // COARSE, and the permission is DENIED when location services are off.
        override fun onLocationChanged(location: Location) {
            if (hasReducedAccuracyInformationImpl(context))
                callback(
                    if (isLocationServiceEnabledImpl(context))
                        Permissions.locationPermission(context)
                    else
                        Permissions.LocationPermission.DENIED,
                    Permissions.LocationAccuracy.COARSE
                )
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        // Enabling the provider is reported with the permission and accuracy actually granted.
        override fun onProviderEnabled(provider: String) {
            callback(
                Permissions.locationPermission(context),
                Permissions.locationAccuracy(context)
            )
        }

        // Disabling the provider always reports DENIED together with FINE, without reading the
        // real accuracy from the system.
        override fun onProviderDisabled(provider: String) {
            callback(
                Permissions.LocationPermission.DENIED,
                Permissions.LocationAccuracy.FINE
            )
        }
    }

    init {

        if (Permissions.hasLocationPermission(
                context,
                Permissions.LocationPermission.WHEN_IN_USE
            )
        )
            // Updates are requested at most every 60 000 ms (one minute) and only after a move of
            // at least 5 meters. This overload delivers callbacks on the calling thread's Looper,
            // so construction must happen on a thread that has one.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                1000 * 60,
                5f,
                locationListener
            )
    }

    /**
     * Unregisters the listener, and the callback receives no further events after this.
     */
    fun stop() {
        locationManager.removeUpdates(locationListener)
    }
}
