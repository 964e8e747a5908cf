/*
 * Returns a forced check-out alert for the fake-GPS screen on each LocationUpdate whose location
 * is flagged as mock. The rule keeps no state, so the alert repeats on every such update.
 */
package app.reminder

import app.device.Length
import app.http.models.RequestContext
import app.ticket.Notification2
import app.ticket.TravelAlertType
import tracking2.Event

class MockLocationRule : CheckOutReminder {
    override fun onEvent(now: Length, event: Event?): CheckOutReminder.Result? {
        if (event == null) return null
        if (event.action != Event.Action.LocationUpdate) return null

        val location = event.location
        return if (location != null && location.isMockLocation) {
            CheckOutReminder.Result(
                notification = Notification2.create(
                    code = TravelAlertType.DetectedMockLocation,
                    isForcedCheckOut = true
                ),
                checkOutType = RequestContext.Screen.BeOutFakeGPS
            )
        } else {
            null
        }
    }

    /**
     * No alert type or action is handled here, so every call returns null.
     */
    override fun onAction(type: TravelAlertType, action: Int): CheckOutReminder.Result? {
        return null
    }
}
