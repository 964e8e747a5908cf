/*
 * Registers a LocationPermissionListener for GPS updates so the supplied callback hears about
 * location and provider changes, and unregisters it in stop.
 */
package net.belteria.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import app.device.AppInfo
import app.device.LocationAccuracy
import app.device.LocationPermission
import app.device.Stoppable

@SuppressLint("MissingPermission")
internal class RegionMonitorImpl(
    val context: AppInfo,
    val callback: (LocationPermission, LocationAccuracy) -> Unit
) : Stoppable {

    private val locationManager = context.context_.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listener = LocationPermissionListener(this)

    init {
        // When hasLocationPermission returns false for WHEN_IN_USE, no listener is registered and
        // removeUpdates in stop has nothing to remove.
        if (hasLocationPermission(context, LocationPermission.WHEN_IN_USE)) {
            // Updates are requested no more often than every 60 000 ms and after at least 5 m of
            // movement.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 60L, 5f, listener)
        }
    }

    override fun stop() { locationManager.removeUpdates(listener) }
}
