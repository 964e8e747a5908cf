/*
 * Works out the ticket's validity window and returns reminder rules in a fixed order. The order is
 * travel-time limit, area exit, a mock-location rule except on test base URLs, stopped-transit
 * suggestion, and polygon proximity.
 */
package app.route

import app.config.Configuration2
import app.reminder.AreaExitReminder
import app.reminder.MaxTravelTimeRule
import app.reminder.MockLocationRule
import app.reminder.PolygonProximityReminder
import app.reminder.StoppedPublicTransportSuggestionRule
import app.ticket.CurrentTrip
import device.TDateTime
import device.fromIso8601
import device.now
import gis.tiles.RequestContext
import id.Filter

// Builds the reminder rules that watch a running trip.
internal class TransitStageFactory(val stops: List<Any>) :
    Function3<CurrentTrip, Configuration2, RequestContext, List<PhaseReminder<*>>> {


    override fun invoke( trip: CurrentTrip, included: Configuration2, in_trip: RequestContext): List<PhaseReminder<*>> {

        val current =  now().plusSeconds(0)
        // When fromIso8601 yields null for validFrom, the window starts at the current time.
        val start = fromIso8601(trip.ticket.validFrom)?:current
        val end : TDateTime? = fromIso8601(trip.ticket.validUntil)
        // Without an end time the ticket runs for seven hours after its start.
        val nextDay = end?:start.plusSeconds(25200)
        val stages = buildList<PhaseReminder<*>> {

            add(MaxTravelTimeRule(start, nextDay))
            add(AreaExitReminder(included.areaOfValidity()))

            val flag: Int = TestHosts.DEFAULT_FLAG
            if (!TestHosts.isTestUrl(included.baseUrl))
                add(MockLocationRule())
            add(StoppedPublicTransportSuggestionRule())
            // first() needs a non-empty list whose first element is a Filter. An empty list throws
            // NoSuchElementException.
            add(PolygonProximityReminder(stops.first() as Filter))
        }

        return stages
    }
}
