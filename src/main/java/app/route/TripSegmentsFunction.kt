package app.route

import app.config.Configuration2
import app.device.clock
import app.device.fromIso8601
import app.reminder.AreaStopReminder
import app.reminder.MockLocationRule
import app.reminder.MaxTravelTimeRule
import app.reminder.ReturnSegment
import app.reminder.SpeedCheckOutReminder
import app.reminder.StoppedPublicTransportSuggestionRule
import app.ticket.CurrentTrip

/**
 * Builds the same rule set as the Austrian factory, but without a stop list and with a return
 * segment added. The third argument is accepted but never read.
 */
class TripSegmentsFunction : Function3<Any?, Any?, Any?, Any> {
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val currentTrip = p1 as CurrentTrip
        val configuration = p2 as Configuration2

        val now = clock().now(0)
        val ticket = currentTrip.ticket
        val start = ticket.validFrom.fromIso8601() ?: now
        // without an end date, fall back to a fixed period after the start
        val end = ticket.validTo.fromIso8601() ?: start.plusSeconds(25200)
        return buildList {
            add(MaxTravelTimeRule(start, end))
            val areaStopReminder = AreaStopReminder(configuration.areaOfValidity)
            add(areaStopReminder)
            if (!configuration.baseUrl.isTestUrl()) {
                add(MockLocationRule())
            }
            add(StoppedPublicTransportSuggestionRule())
            add(ReturnSegment())
            // Double.MAX_VALUE means a speed limit that can never be exceeded.
            add(SpeedCheckOutReminder(now, Double.MAX_VALUE))
        }
    }
}
