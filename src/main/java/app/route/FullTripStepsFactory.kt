/*
 * Builds the rule list used by EasyConnectClientConfig. It holds a travel-time window from the
 * ticket, an area-exit reminder, a mock location check outside test hosts, a stopped-transport
 * suggestion, a return segment and a speed check-out reminder.
 */
package app.route

import app.config.Configuration2
import app.device.fromIso8601
import app.device.now
import app.function.Function3
import app.reminder.AreaExitReminder
import app.reminder.MaxTravelTimeRule
import app.reminder.MockLocationRule
import app.reminder.ReturnSegment
import app.reminder.SpeedCheckOutReminder
import app.reminder.StoppedPublicTransportSuggestionRule
import app.signet.CollectionUtils
import app.ticket.CurrentTrip
import gis.tiles.RequestContext

class FullTripStepsFactory : Function3<CurrentTrip, Configuration2, RequestContext, Any?> {

    override fun invoke(trip: CurrentTrip, configuration: Configuration2, unused: RequestContext): Any? {
        val currentTime = now().plusSeconds(0)
        var start = currentTime
        val startTime = fromIso8601(trip.ticket.startTime)
        if (startTime != null) {
            start = startTime
        }
        // When fromIso8601 gives null for the end, it falls back to 25200 seconds after start, so
        // a ticket starting 09:00 without an end gets 16:00.
        var end = fromIso8601(trip.ticket.endTime) ?: start.plusSeconds(25200)
        val list = CollectionUtils.newList<Any>()
        list.add(MaxTravelTimeRule(start, end) as Any)
        list.add(AreaExitReminder(configuration.areaOfValidity) as Any)
        if (!TestHosts.isTestUrl(configuration.baseUrl)) {
            list.add(MockLocationRule() as Any)
        }
        list.add(StoppedPublicTransportSuggestionRule() as Any)
        list.add(ReturnSegment() as Any)
        // Uses the current time, not the ticket start, even when the ticket supplies a start.
        list.add(SpeedCheckOutReminder(currentTime, Double.MAX_VALUE) as Any)
        return list.build()
    }

}
