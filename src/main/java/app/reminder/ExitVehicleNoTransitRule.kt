/*
 * Arms a deadline for a forced check-out alert when a ride seems to end at a stop that is not a
 * transfer station, and returns that alert on the first call after the deadline has passed. The
 * deadline is armed by a VehicleUpdate with no vehicle info, and only if all of these hold: the
 * last location speed is under 10 km/h, there are route segments first seen more than 120 seconds
 * ago, and the last stop event is usable. Fresh vehicle info, a speed of 10 km/h or more, a
 * missing speed, or alighting all disarm the deadline.
 */
package app.reminder

import app.device.Length
import app.http.models.RequestContext
import app.ticket.Notification2
import app.ticket.TravelAlertType
import tracking2.Event

open class ExitVehicleNoTransitRule : CheckOutReminder {
    private var validUntil: Length? = null
    private var lastLocationEvent: Event? = null
    private var lastStopEvent: Event? = null
    private var routeSegments: List<Event.VehicleInfo> = emptyList()

    /**
     * Protected and open so a subclass can supply a different alert, while the decision logic in
     * onEvent stays final.
     */
    protected open fun buildExitAlert(): CheckOutReminder.Result {
        return CheckOutReminder.Result(
            notification = Notification2.create(
                code = TravelAlertType.ExitVehicleNoTransitStationBeOut,
                isForcedCheckOut = true
            ),
            checkOutType = RequestContext.Screen.BeOutExitVehicleNoTransitStation
        )
    }

    final override fun onEvent(now: Length, event: Event?): CheckOutReminder.Result? {
        // The deadline is checked before the null-event return, so a call with no event can still
        // deliver the alert.
        val alertAt = validUntil
        if (alertAt != null && now > alertAt) {
            validUntil = null
            return buildExitAlert()
        }
        val evt = event ?: return null

        when (evt.action) {
            Event.Action.LocationUpdate -> {
                lastLocationEvent = evt
                // speed is in m/s, converted to km/h
                val speedKmh = evt.location?.speed?.times(3.6)
                // A location with no speed also disarms the deadline.
                if (speedKmh == null || speedKmh >= 10.0) {
                    validUntil = null
                }
            }
            Event.Action.Alighted -> {
                lastStopEvent = evt
                validUntil = null
            }
            Event.Action.ScheduledStop -> {
                lastStopEvent = evt
            }
            else -> {}
        }

        if (evt.action != Event.Action.VehicleUpdate) return null
        val vehicleInfo = evt.vehicleInfo
        if (!vehicleInfo.isNullOrEmpty()) {
            validUntil = null
            routeSegments = vehicleInfo
            return null
        }
        val speedKmh = lastLocationEvent?.location?.speed?.times(3.6)
        if (speedKmh == null || speedKmh >= 10.0) return null

        // For example, at time now a segment first seen 150 seconds earlier is kept, and one first
        // seen 100 seconds earlier is dropped.
        val segments = routeSegments.filter { now.secondsSince(it.firstSeenAt) > 120.0 }
        // The segments are consumed here whatever the outcome, so a later VehicleUpdate cannot
        // rearm the deadline until new vehicle info arrives.
        routeSegments = emptyList()
        if (segments.isEmpty()) return null
        val stopEvt = lastStopEvent ?: return null

        // A StopLost event older than 60 seconds blocks the alert, while a more recent one still
        // counts as the stop.
        if (stopEvt.action == Event.Action.StopLost && now.secondsSince(stopEvt.datetime) > 60.0) return null
        val stop = stopEvt.stopInfo?.firstOrNull() ?: return null
        if (stop.isTransferStation == true) return null

        // alert fires on the first event after this delay
        validUntil = now.plusSeconds(30)
        return null
    }

    override fun onAction(type: TravelAlertType, action: Int): CheckOutReminder.Result? = null
}
