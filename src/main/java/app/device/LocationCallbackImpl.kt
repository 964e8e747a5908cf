/*
 * Receives fused location updates for LocationProvider and drops them once the provider has
 * stopped. Each non-null last location is converted to SystemLocation and forwarded to the
 * provider's onLocation.
 */
package app.device

import android.location.Location
import app.ticket.CurrentTicketMessage
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

class LocationCallbackImpl internal constructor(private val owner: LocationProvider) : LocationCallback() {
    override fun onLocationAvailability(av: LocationAvailability) {
        owner.logger.debug { "onLocationAvailability: $av" }
    }

    override fun onLocationResult(result: LocationResult) {
        // Discards updates that were already queued when stop ran.
        if (!owner.active) {
            return
        }
        val new = result.lastLocation
        owner.logger.debug { "onLocationResult: $new" }
        if (new == null) {
            owner.logger.debug(CurrentTicketMessage(1))
            return
        }
        onLocationChanged(new)
    }

    private fun onLocationChanged(it: Location) {
        val new = it.toSystemLocation()
        owner.logger.debug { "onLocationChanged: $new" }
        // Runs on the main looper given to requestLocationUpdates, so onLocation is called on the
        // main thread.
        owner.onLocation(new)
    }
}
