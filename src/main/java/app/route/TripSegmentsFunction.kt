/*
 * Builds the typed list of CheckOutReminder objects for a trip in the same order as
 * AustrianRouteFactory, with the same ticket window fallbacks. The area reminder here is built
 * from the configured area of validity alone, with no stop list and no request context value.
 */
package app.route

import app.config.Configuration2
import app.device.now
import app.device.fromIso8601
import app.reminder.AreaStopReminder
import app.reminder.MockLocationRule
import app.reminder.MaxTravelTimeRule
import app.reminder.SpeedCheckOutReminder
import app.reminder.StoppedPublicTransportSuggestionRule
import app.reminder.CheckOutReminder
import app.ticket.CurrentTrip
import gis.tiles.RequestContext

class TripSegmentsFunction : Function3<CurrentTrip, Configuration2, RequestContext, List<CheckOutReminder>> {
    override operator fun invoke(currentTrip: CurrentTrip, configuration: Configuration2, tiles: RequestContext): List<CheckOutReminder> {

        val now = now()
        val ticket = currentTrip.ticket
        val start = ticket.validFrom.fromIso8601() ?: now
        // without an end date, fall back to a fixed period after the start
        val end = ticket.validTo.fromIso8601() ?: start.plusSeconds(25200)
        return buildList {
            add(MaxTravelTimeRule(start, end))
            val areaStopReminder = AreaStopReminder(configuration.areaOfValidity)
            add(areaStopReminder)
            // Test detection goes through TestHosts.isTestUrl rather than the String extension
            // used by the other builders; a test base URL leaves four reminders.
            if (!TestHosts.isTestUrl(configuration.baseUrl)) {
                add(MockLocationRule())
            }
            add(StoppedPublicTransportSuggestionRule())
            // Double.MAX_VALUE takes the place of the 15.0 that AustrianRouteFactory passes.
            add(SpeedCheckOutReminder(now, Double.MAX_VALUE))
        }
    }
}
