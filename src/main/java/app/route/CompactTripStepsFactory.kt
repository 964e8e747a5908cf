/*
 * Produces the rule list that GvhClientConfig attaches. It holds a travel-time window from the
 * ticket, an area-exit reminder, a mock location check outside test hosts, a stopped-transport
 * rule and a scheduled check-out reminder. When fromIso8601 gives null for the start, the window
 * starts now. A null end becomes start plus 25200 seconds, so a ticket starting 08:00 with no end
 * yields 08:00 to 15:00.
 */
package app.route

import app.config.Configuration2
import app.device.fromIso8601
import app.device.now
import app.function.Function3
import app.reminder.AreaExitReminder
import app.reminder.MaxTravelTimeRule
import app.reminder.MockLocationRule
import app.reminder.ScheduledCheckOutReminder
import app.reminder.StoppedPublicTransportRule
import app.signet.CollectionUtils
import app.ticket.CurrentTrip
import gis.tiles.RequestContext

class CompactTripStepsFactory : Function3<CurrentTrip, Configuration2, RequestContext, Any?> {

    override fun invoke(trip: CurrentTrip, configuration: Configuration2, unused: RequestContext): Any? {
        val currentTime = now().plusSeconds(0)
        var start = currentTime
        val startTime = fromIso8601(trip.ticket.startTime)
        if (startTime != null) {
            start = startTime
        }
        var end = fromIso8601(trip.ticket.endTime) ?: start.plusSeconds(25200)
        val list = CollectionUtils.newList<Any>()
        list.add(MaxTravelTimeRule(start, end) as Any)
        list.add(AreaExitReminder(configuration.areaOfValidity) as Any)
        if (!TestHosts.isTestUrl(configuration.baseUrl)) {
            list.add(MockLocationRule() as Any)
        }
        list.add(StoppedPublicTransportRule() as Any)
        list.add(ScheduledCheckOutReminder(0) as Any)
        return list.build()
    }

}
