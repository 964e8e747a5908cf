/*
 * Warns when the traveller comes near the polygons of a geometry filter. Every non-Start event
 * with a position is checked, unless it lies under 10 from the last checked position. A distance
 * under 500 warns and sets wasNear, which blocks further warnings until a distance above 1000
 * clears it. This gives one warning per approach. The warning offers a single close action with
 * code 2.
 */
package app.reminder

import app.checkout.CheckOut.Screen.BeOutLeftValidTrafficNetwork
import app.delegate.toGeoPoint
import app.device.Length
import app.keystore.GeoDistance
import app.localization.localizedString
import app.product.Coordinate
import app.ticket.Notification2
import app.ticket.TravelAlertType
import geometry.Filter
import tracking2.Event

class PolygonProximityReminder(private val polygons: Filter) : CheckOutReminder {

    /**
     * Last position that passed the movement filter; slow drift is measured from here, so many
     * small steps still add up to a new check.
     */
    private var lastLocation: Coordinate? = null
    private var wasNear = false

    override fun onEvent(now: Length, event: Event?): CheckOutReminder.Result? {
        if (event == null) return null
        when (event.action) {
            Event.Action.Start -> return null
            else -> {
                val location = event.location ?: return null
                val wgs84 = location.wgs84 ?: return null
                // ignore positions that barely moved since the last check
                val last = lastLocation
                if (last != null && wgs84.distanceTo(last) < 10.0)
                    return null
                lastLocation = wgs84
                val distance = GeoDistance.distanceToShape(polygons, wgs84.toGeoPoint())
                // Example: 400 warns, 700 does nothing, 1200 clears wasNear, and a later 450 warns
                // again; between 500 and 1000 the state never changes.
                if (distance > 500.0 * 2) {
                    wasNear = false
                    return null
                }
                if (wasNear) {
                    return null
                }
                if (distance < 500.0) {
                    wasNear = true
                    return CheckOutReminder.Result(
                        Notification2.create(
                            type = TravelAlertType.LeftValidTrafficNetworkWarning,
                            isUserTriggered = false,
                            actions = listOf(
                                Notification2.Action(
                                    text = localizedString("Notification.Action.Close", null) ?: "OK",
                                    code = 2
                                )
                            )
                        ),
                        BeOutLeftValidTrafficNetwork
                    )
                }
            }
        }
        return null
    }

    override fun onAction(type: TravelAlertType, code: Int): CheckOutReminder.Result? {
        return null
    }
}
