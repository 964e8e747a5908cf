/*
 * Produces the same rule list as ItineraryFactory from a filter list the caller supplies. It holds
 * a travel-time window from the ticket, an area-exit reminder, a mock location check skipped on
 * test hosts, a stopped-transport suggestion and a polygon proximity reminder for the first
 * filter.
 */
package app.route

import app.config.Configuration2
import app.device.fromIso8601
import app.device.now
import app.function.Function3
import app.reminder.AreaExitReminder
import app.reminder.MaxTravelTimeRule
import app.reminder.MockLocationRule
import app.reminder.PolygonProximityReminder
import app.reminder.StoppedPublicTransportSuggestionRule
import app.set.FormatList
import app.signet.CollectionUtils
import app.ticket.CurrentTrip
import gis.tiles.RequestContext
import geo.Filter

class PlaceTripStepsFactory(val filters: FormatList)  : Function3<CurrentTrip, Configuration2, RequestContext, Any?> {

    override fun invoke(trip: CurrentTrip, configuration: Configuration2, unused: RequestContext): Any? {

        val currentTime = now().plusSeconds(0)
        var start = currentTime
        val startTime = fromIso8601(trip.ticket.startTime)
        if (startTime != null) {
            start = startTime
        }
        // The end defaults to 25200 seconds after start when fromIso8601 returns null, so a start
        // of 10:00 gives an end of 17:00.
        var end = fromIso8601(trip.ticket.endTime) ?: start.plusSeconds(25200)
        val list = CollectionUtils.newList<Any>()
        list.add(MaxTravelTimeRule(start, end) as Any)
        list.add(AreaExitReminder(configuration.areaOfValidity) as Any)
        if (!TestHosts.isTestUrl(configuration.baseUrl)) {
            list.add(MockLocationRule() as Any)
        }
        list.add(StoppedPublicTransportSuggestionRule() as Any)
        list.add(PolygonProximityReminder(filters[0] as Filter?) as Any)
        return list.build()

    }
}
