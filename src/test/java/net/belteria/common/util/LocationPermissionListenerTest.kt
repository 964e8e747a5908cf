/*
 * Runs a RegionMonitorImpl under Robolectric with only fine location granted, collecting every
 * permission and accuracy pair the monitor hands to its callback. The GPS provider is switched off
 * and on through the shadow LocationManager, and the main looper is drained. The monitor is then
 * stopped, and the last report is compared with while-in-use permission at fine accuracy.
 */
package net.belteria.common.util

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import app.device.AppInfo
import app.device.LocationAccuracy
import app.device.LocationPermission
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the location monitor of a supervised trip reports when the user switches GPS on. */
@RunWith(RobolectricTestRunner::class)
class LocationPermissionListenerTest {

    @Test
    fun switchingGpsOnReportsTheWhileInUsePermissionThatIsHeld() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val reports = mutableListOf<Pair<LocationPermission, LocationAccuracy>>()
        val monitor = RegionMonitorImpl(AppInfo(app)) { permission, accuracy -> reports += permission to accuracy }
        val locationManager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // Switching off first gives a change to on, whatever state the provider starts in.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Notices of the provider change are queued on the main looper, so it is idled before the
        // reports are read.
        shadowOf(Looper.getMainLooper()).idle()
        monitor.stop()
        // Only the last report is compared, since earlier ones may come from the off step.
        assertEquals(LocationPermission.WHEN_IN_USE to LocationAccuracy.FINE, reports.last())
    }
}
