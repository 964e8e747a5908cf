/*
 * Checks each check-in or location fix against the area of validity. A check-in uses its first
 * stop's coordinate with accuracy 0. A fix uses its WGS84 position and accuracy. A point outside
 * the area's radius yields a user-triggered LeftValidTrafficNetwork notice. No state is kept
 * between calls.
 */
package app.reminder

import app.area.AreaOfValidity.StopFilter
import app.checkout.CheckOut.Screen.BeOutLeftValidTrafficNetwork
import app.device.Length
import app.product.Coordinate
import app.ticket.Notification2
import app.ticket.TravelAlertType
import tracking2.Event

class AreaExitReminder(private val areaOfValidity: StopFilter) : CheckOutReminder {

    override fun onEvent(now: Length, event: Event?): CheckOutReminder.Result? {
        if (event == null) return null

        // The flag records which branch ran: false carries a bare Coordinate, true a (Coordinate,
        // accuracy) pair, and the casts below depend on that match.
        val stopOrLoc = when (event.action) {
            Event.Action.CheckIn -> {
                val stop = event.stopInfo?.firstOrNull() ?: return null
                val coord = stop.coordinate ?: return null
                false to Coordinate(coord.lat, coord.lon)
            }
            Event.Action.LocationFound -> {
                val locEvt = event.location
                val location = locEvt?.wgs84 ?: return null

                // A fix without accuracy counts as 0, the same as a check-in stop.
                true to (location to (locEvt.accuracy ?: 0))
            }
            else -> return null
        }
        val isLocationFound = stopOrLoc.first
        val location = when (isLocationFound) {
            true -> (stopOrLoc.second as Pair<Coordinate, Int>).first
            false -> stopOrLoc.second as Coordinate
        }
        val accuracy = when (isLocationFound) {
            true -> (stopOrLoc.second as Pair<Coordinate, Int>).second
            false -> 0
        }

        if (areaOfValidity.isWithinRadius(location, accuracy)) return null

        return CheckOutReminder.Result(
            Notification2.create(TravelAlertType.LeftValidTrafficNetwork, isUserTriggered = true),
            BeOutLeftValidTrafficNetwork
        )
    }

    override fun onAction(type: TravelAlertType, code: Int): CheckOutReminder.Result? {
        return null
    }
}
