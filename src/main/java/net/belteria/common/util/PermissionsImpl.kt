/*
 * Answers location-permission, accuracy and service-state questions from the Android system, and
 * asks the user for a missing permission. Every check reads the Android context through ctx. The
 * request path checks first, asks for foreground location before background on Android 10 and
 * later, and suspends until the registered continuation is resumed.
 */
package net.belteria.common.util

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import kotlin.coroutines.suspendCoroutine

/* Android side of [Permissions]: location permission, accuracy and service state. */

private fun isGranted(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context.ctx, permission) == PackageManager.PERMISSION_GRANTED

/**
 * DENIED needs no grant, so it always counts as held; either fine or coarse permission satisfies
 * WHEN_IN_USE.
 */
internal fun hasLocationPermissionImpl(context: Context, permission: Permissions.LocationPermission): Boolean {
    val whenInUse = isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
        isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    return when (permission) {
        Permissions.LocationPermission.DENIED -> true
        Permissions.LocationPermission.WHEN_IN_USE -> whenInUse
        // Before Android 10 a granted location permission also holds in the background.
        Permissions.LocationPermission.ALWAYS -> whenInUse && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
    }
}

/* Only coarse location is granted. */
internal fun hasReducedAccuracyInformationImpl(context: Context): Boolean =
    isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION) &&
        !isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)

/**
 * From Android 9 the manager reports the overall location switch; earlier, location counts as on
 * when either the GPS or the network provider is enabled.
 */
internal fun isLocationServiceEnabledImpl(context: Context): Boolean {
    val locationManager = context.ctx.getSystemService(android.content.Context.LOCATION_SERVICE) as LocationManager
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) locationManager.isLocationEnabled
    else locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}

/* Asks the user through [RequestPermissionActivity] unless the permission is already held. */
internal suspend fun requestLocationPermissionImpl(context: Context, permission: Permissions.LocationPermission): Boolean {
    if (hasLocationPermissionImpl(context, permission)) return true
    // On Android 10 and later a background request first goes through the foreground request
    // recursively; if that returns false, no background prompt is shown.
    if (permission == Permissions.LocationPermission.ALWAYS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
        !requestLocationPermissionImpl(context, Permissions.LocationPermission.WHEN_IN_USE)) return false
    // Every request other than background on Android 10+ asks for fine location, so WHEN_IN_USE
    // and pre-Android-10 ALWAYS share one prompt.
    val requested = if (permission == Permissions.LocationPermission.ALWAYS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        Manifest.permission.ACCESS_BACKGROUND_LOCATION else Manifest.permission.ACCESS_FINE_LOCATION
    return suspendCoroutine { cont ->
        val intent = Intent(context.ctx, RequestPermissionActivity::class.java).apply {
            putExtra("Permissions", requested)
            // The continuation is registered and only its returned code travels in the intent; the
            // coroutine stays suspended until that continuation is resumed.
            putExtra("RequestCode", RequestPermissionActivity.RequestCodeRegistry.register(cont))
            // Starting an activity from a context that is not an activity requires this flag.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.ctx.startActivity(intent)
    }
}
