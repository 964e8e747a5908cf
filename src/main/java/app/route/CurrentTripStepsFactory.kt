/*
 * Extends the steps that PaymentEvent.buildSteps returns for the ticket with four fixed rules.
 * These are a stop-stay rule built with 0, a stopped-transport rule, an exit-vehicle rule and a
 * speed check-out reminder that starts now with Double.MAX_VALUE as its limit; AmconClientConfig
 * attaches it.
 */
package app.route

import app.device.now
import app.function.Function3
import app.reminder.MaxStopStayRule
import app.reminder.StoppedPublicTransportRule
import app.reminder.SpeedCheckOutReminder
import app.signet.CollectionUtils
import app.ticket.CurrentTrip
import app.config.Configuration2
import app.reminder.ExitVehicleNoTransitRule
import gis.tiles.RequestContext

class CurrentTripStepsFactory : Function3<CurrentTrip, Configuration2, RequestContext, Any?> {

    override fun invoke(currentTrip: CurrentTrip, configuration: Configuration2, unused: RequestContext): Any? {
        val currentTime = now().plusSeconds(0)
        return CollectionUtils.plus(PaymentEvent.buildSteps(currentTrip.ticket, configuration), CollectionUtils.listOfArray(
			MaxStopStayRule(0), StoppedPublicTransportRule(), ExitVehicleNoTransitRule(), SpeedCheckOutReminder(currentTime, Double.MAX_VALUE)))
    }
}
