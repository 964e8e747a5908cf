/*
 * Turns LocationManager updates and provider toggles into calls of the region monitor's callback
 * with a permission status and an accuracy. A location change reports only when
 * lacksLocationPermission holds, picks the status from isGpsEnabled, and always uses COARSE
 * accuracy. Enabling a provider reports the permission read through Permissions, mapped across by
 * enum name.
 */
package net.belteria.common.util

import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import app.device.LocationAccuracy
import app.device.LocationPermission

internal class LocationPermissionListener(
    private val permissionMonitor: RegionMonitorImpl
) : LocationListener {

    override fun onLocationChanged(location: Location) {
        permissionMonitor.run {
            if (lacksLocationPermission(context)) {
                val status = if (isGpsEnabled(context)) LocationPermission.ALWAYS else LocationPermission.DENIED
                callback(status, LocationAccuracy.COARSE)
            }
        }
    }

    /**
     * Provider toggles map to DENIED, or to the location permission actually held, with FINE
     * accuracy.
     */
    override fun onProviderDisabled(provider: String) {
        permissionMonitor.callback(LocationPermission.DENIED, LocationAccuracy.FINE)
    }

    override fun onProviderEnabled(provider: String) {
        val held = Permissions.locationPermission(Context(permissionMonitor.context.context_))
        // valueOf throws IllegalArgumentException if the held permission's name has no matching
        // LocationPermission constant.
        permissionMonitor.callback(LocationPermission.valueOf(held.name), LocationAccuracy.FINE)
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
}
