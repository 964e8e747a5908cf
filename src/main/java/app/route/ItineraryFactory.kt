/*
 * Builds the trip rules for AvvClientConfig, which passes in the filter list from its
 * buildFilters. It adds the shared travel-time window, area-exit reminder, mock location check
 * outside test hosts and stopped-transport suggestion, plus a polygon proximity reminder built
 * from the first filter.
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

class ItineraryFactory(val filters: FormatList) : Function3<CurrentTrip, Configuration2, RequestContext, Any?> {

    override fun invoke(trip: CurrentTrip, configuration: Configuration2, unused: RequestContext): Any? {
        var start = now().plusSeconds(0)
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
        list.add(StoppedPublicTransportSuggestionRule() as Any)
        // In AvvClientConfig, entry 0 is always the primary client filter, because buildFilters
        // adds it before any test fixture block.
        list.add(PolygonProximityReminder(filters.get(0) as Filter?) as Any)
        return list.build()
    }
}
