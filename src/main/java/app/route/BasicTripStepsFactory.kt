/*
 * Builds the rules and reminders for a current trip from its ticket window and the configuration.
 * The window starts at the ticket's start time, or now when fromIso8601 yields null.
 */
package app.route

import app.config.Configuration2
import app.device.fromIso8601
import app.device.now
import app.function.Function3
import app.reminder.AreaExitReminder
import app.reminder.MaxTravelTimeRule
import app.reminder.MockLocationRule
import app.reminder.StoppedPublicTransportSuggestionRule
import app.signet.CollectionUtils
import app.ticket.CurrentTrip
import gis.tiles.RequestContext

class BasicTripStepsFactory : Function3<CurrentTrip, Configuration2, RequestContext, Any?> {

    override fun invoke(trip: CurrentTrip, configuration: Configuration2, unused: RequestContext): Any? {
        var start = now().plusSeconds(0)
        val startTime = fromIso8601(trip.ticket.startTime)
        if (startTime != null) {
            start = startTime
        }
        // A null end falls back to 25200 seconds after start, so a ticket starting 08:00 with no
        // end runs until 15:00.
        var end = fromIso8601(trip.ticket.endTime) ?: start.plusSeconds(25200)
        val list = CollectionUtils.newList<Any>()
        list.add(MaxTravelTimeRule(start, end) as Any)
        list.add(AreaExitReminder(configuration.areaOfValidity) as Any)
        // On test hosts the mock location rule is left out, so the list then holds three entries
        // instead of four.
        if (!TestHosts.isTestUrl(configuration.baseUrl)) {
            list.add(MockLocationRule() as Any)
        }
        list.add(StoppedPublicTransportSuggestionRule() as Any)
        return list.build()
    }
}
