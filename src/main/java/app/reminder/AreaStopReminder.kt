/*
 * Tests the first stop of each StopFound or CheckIn event against the area of validity. The last
 * event whose stop matched by location is remembered. A stop matching only by name passes without
 * being remembered. Any other stop forces a check-out naming the remembered in-area stop, or no
 * stop if none was seen yet.
 */
package app.reminder

import app.config.Configuration2.StopFilter
import app.http.models.RequestContext.Screen.BeOutLeftValidTrafficNetwork
import app.device.Length
import app.ticket.Notification2
import app.ticket.TravelAlertType
import tracking2.Event

class AreaStopReminder(private val areaOfValidity: StopFilter) : CheckOutReminder {

    private var lastEvent: Event? = null

    override fun onEvent(now: Length, event: Event?): CheckOutReminder.Result? {
        when (event?.action) {
            Event.Action.StopFound, Event.Action.CheckIn -> {
                val stopInfo = event.stopInfo?.firstOrNull() ?: return null
                if (areaOfValidity.matchesLocation(stopInfo)) {
                    lastEvent = event
                    return null
                }
                if (areaOfValidity.matchesName(stopInfo)) {
                    return null
                }
                return CheckOutReminder.Result(
                    Notification2.create(TravelAlertType.LeftValidTrafficNetwork, isForcedCheckOut = true),
                    BeOutLeftValidTrafficNetwork,
                    lastEvent?.stopInfo?.firstOrNull()
                )
            }
            else -> return null
        }
    }

    override fun onAction(type: TravelAlertType, code: Int): CheckOutReminder.Result? {
        return null
    }
}
