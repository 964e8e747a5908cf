/*
 * Appends three rules to the steps PaymentEvent.buildSteps returns for the ticket. These are a
 * stopped-transport suggestion, a return segment and a speed check-out reminder starting now with
 * Double.MAX_VALUE as its limit; unlike CurrentTripStepsFactory it adds no stop-stay or
 * exit-vehicle rule.
 */
package app.route

import app.config.Configuration2
import app.device.now
import app.function.Function3
import app.reminder.ReturnSegment
import app.reminder.SpeedCheckOutReminder
import app.reminder.StoppedPublicTransportSuggestionRule
import app.signet.CollectionUtils
import app.ticket.CurrentTrip
import gis.tiles.RequestContext

class ShortTripStepsFactory : Function3<CurrentTrip, Configuration2, RequestContext, Any?> {

    override fun invoke(currentTrip: CurrentTrip, configuration: Configuration2, unused: RequestContext): Any? {
        val currentTime = now().plusSeconds(0)
        return CollectionUtils.plus(PaymentEvent.buildSteps(currentTrip.ticket, configuration), CollectionUtils.listOfArray(
				StoppedPublicTransportSuggestionRule(), ReturnSegment(), SpeedCheckOutReminder(currentTime, Double.MAX_VALUE)))
    }

}
