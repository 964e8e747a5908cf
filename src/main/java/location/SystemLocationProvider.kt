/*
 * Turns raw fixes from a LocationTracker into throttled LocationUpdate events. Each fix goes
 * through onLocation, which keeps the accepted one in lastLocation and emits it through
 * publishLocation. getCurrentLocationInfo lets callers poll lastLocation, but only while it is
 * fresh, and it drops a stale fix as it checks. Stopping also clears lastLocation.
 */
package location

import android.location.LocationManager
import app.device.AppInfo
import app.device.LocationTracker
import app.device.SystemLocation
import app.device.now
import app.ticket.CheckedInMessage
import tracking2.Event
import provider.BaseLocationProvider

class SystemLocationProvider(
    appInfo: AppInfo
) : BaseLocationProvider(), LocationTracker.LocationListener2 {
  private val locationSource: LocationTracker = LocationTracker(appInfo, listOf(this))
  private var lastLocation: SystemLocation? = null

  override val tag = "SystemLocationProvider"

  override fun onStart() {
    if (isRunning) return

    locationSource.start()
    isRunning = true
  }

  override fun onStop() {
    locationSource.stop()
    // Clearing the fix means that after a restart the first new fix is always published, and that
    // getCurrentLocationInfo returns null while stopped.
    lastLocation = null
    isRunning = false
  }

  override fun onLocation(location: SystemLocation) {
    val last = lastLocation
    if (last == null) {
      lastLocation = location
      publishLocation()
    } else {
      // Only publish a new event when we've moved, some time has passed, or accuracy improved.
      val dist = last.wgs84.distance(location.wgs84)
      val dt =
          location.timeStamp.epochSeconds - last.timeStamp.epochSeconds // seconds
      val accuracyDiff = location.accuracy - last.accuracy
      // A lower accuracy value counts as an improvement. For example, a fix 3 away and 4 s later,
      // with accuracy 8 against the previous 10, gives accuracyDiff -2 and is published.
      if (dist > 5 || dt > 10 || accuracyDiff < 0) {
        if (dist < 1 && accuracyDiff < 0) {
          // A tiny step with better accuracy keeps the previous timestamp.
          lastLocation = location.copyWithTimeStamp(last.timeStamp)
        } else {
          lastLocation = location
        }
        publishLocation()
      } else {
        logger.debug { DroppedLocationMessage(dist, dt).invoke() }
      }
    }
  }

  private fun toLocationInfo(location: SystemLocation) =
      Event.Location(
          location.wgs84,
          location.accuracy.toInt(),
          null,
          null,
          location.speed,
          LocationManager.GPS_PROVIDER,
          location.isMockLocation
      )

  private fun publishLocation() {
    val event =
        Event(
            action = Event.Action.LocationUpdate,
            location = lastLocation?.let { toLocationInfo(it) }
        )
    emit(event)
  }

  fun getCurrentLocationInfo(): Event.Location? {
    val lastLocation = lastLocation ?: return null

    // Check the age of the last location.
    val dt = now().secondsSince(lastLocation.timeStamp) // s
    // A fix more than 5 s old is cleared, so every later call returns null until onLocation
    // accepts a new fix.
    if (dt > 5) {
      // Don't return a location that is too old.
      logger.debug(CheckedInMessage(1))
      this.lastLocation = null
      return null
    }

    return this.lastLocation?.let { toLocationInfo(it) }
  }
}
