/*
 * Checks and requests Android runtime permissions for fine location and notifications, and builds
 * a region monitor. Each ProviderSource passed in is cast to AppInfo to reach its context_, so any
 * other implementation throws ClassCastException. When a permission is missing, the request
 * functions suspend and start RequestPermissionActivity with the permission and a request code.
 * They resume with whatever that activity reports.
 */
package net.belteria.common.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.device.AppInfo
import app.device.LocationPermission
import app.device.PermissionStateLog
import app.device.ProviderSource
import app.device.Stoppable
import location.permission.LocationAccessInvoker
import app.logging.TaggedLogger
import kotlin.coroutines.suspendCoroutine

private val logger = TaggedLogger("Permissions")

/**
 * Adapts the invoker to the lambda that RegionMonitorImpl expects, passing permission and accuracy
 * through unchanged.
 */
internal fun createRegionMonitor(appInfo: AppInfo, locationAccess: LocationAccessInvoker): Stoppable =
    RegionMonitorImpl(appInfo) { permission, accuracy -> locationAccess.invoke(permission, accuracy) }


/* Has fine location permission */
fun hasLocationPermission(context: ProviderSource, neededPermission: LocationPermission): Boolean {
    // A permission that was denied and one that was never requested both give false.
    return ContextCompat.checkSelfPermission(
        (context as AppInfo).context_,
        android.Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED
}

/* State: has got no fine location permission */
fun lacksLocationPermission(context: ProviderSource): Boolean =
    !(ContextCompat.checkSelfPermission(
        (context as AppInfo).context_,
        android.Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED)

/* checks if gps is enabled */
fun isGpsEnabled(context: ProviderSource) =
    ((context as AppInfo).context_.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        .isProviderEnabled(LocationManager.GPS_PROVIDER)

suspend fun requestLocationPermission(
    context: ProviderSource
): Boolean {
    val hasPermission = hasLocationPermission(context,LocationPermission.WHEN_IN_USE)
    logger.debug(PermissionStateLog(hasPermission))
    if (hasPermission) return true
    // Suspends until RequestPermissionActivity resumes the registered continuation. Nothing in
    // this function resumes it, so the result depends entirely on that activity.
    return suspendCoroutine { cont ->
        val intent = Intent((context as AppInfo).context_, RequestPermissionActivity::class.java).apply {
            putExtra("Permissions", android.Manifest.permission.ACCESS_FINE_LOCATION)
            // The code that register returns for this continuation travels in the intent.
            putExtra("RequestCode", RequestPermissionActivity.RequestCodeRegistry.register(cont))
            // Required because context_ need not be an Activity, and starting an activity from a
            // non-Activity context without this flag fails.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.context_.startActivity(intent)
    }
}

suspend fun requestNotificationPermission(
    context: Context
): Boolean {
    // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions the function
    // returns true without asking.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        return true
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) ==
        PackageManager.PERMISSION_GRANTED
    ) {
        // The permission is already granted, so no activity is started.
        return true
    }

    return suspendCoroutine { cont ->
        val intent = Intent(context, RequestPermissionActivity::class.java).apply {
            putExtra("Permissions", android.Manifest.permission.POST_NOTIFICATIONS)
            putExtra("RequestCode", RequestPermissionActivity.RequestCodeRegistry.register(cont))
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }
}
