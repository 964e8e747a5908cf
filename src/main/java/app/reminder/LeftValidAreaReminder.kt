/*
 * Reports leaving the area of validity from location fixes, keeping the latest CheckIn event. A
 * fix outside the area's radius yields a user-triggered LeftValidTrafficNetwork notice. It has no
 * stop if that check-in is under ten minutes old. Otherwise it names the stop nearest the fix,
 * resolved through the stop provider and logged along the way.
 */
package app.reminder

import app.area.AreaOfValidity.StopFilter
import app.checkout.CheckOut.Screen.BeOutLeftValidTrafficNetwork
import app.delegate.parseStop
import app.device.Length
import app.device.now as currentTime
import app.factories.EventLogFactory
import app.options.LazyInvoker
import app.product.Coordinate
import app.stops.StopProvider
import app.ticket.Notification2
import app.ticket.Stop
import app.ticket.TravelAlertType
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import tracking2.Event

class LeftValidAreaReminder(
    private val areaOfValidity: StopFilter,
    private val stops: List<Stop>,
    private val stopProvider: StopProvider
) : CheckOutReminder {

    /**
     * Set only by CheckIn and never cleared.
     */
    private var lastEvent: Event? = null
    private val timeout = 10.toDuration(DurationUnit.MINUTES)
    /**
     * Built on the first emitter.value read, which happens only on the nearest-stop path.
     */
    private val emitter = lazy(EventLogFactory(3, this))

    override fun onEvent(now: Length, event: Event?): CheckOutReminder.Result? {
        if (event == null) return null

        return when (event.action) {
            Event.Action.CheckIn -> {
                lastEvent = event
                null
            }
            Event.Action.LocationFound -> {
                val locEvt = event.location
                val location = locEvt?.wgs84 ?: return null
                if (!areaOfValidity.isWithinRadius(location, locEvt.accuracy ?: 0)) {
                    val lastCheckInSeconds = lastEvent?.datetime
                    // shortly after check-in, report without a stop
                    if (lastCheckInSeconds != null && currentTime().secondsSince(lastCheckInSeconds) < timeout.toInt(DurationUnit.SECONDS)) {
                        CheckOutReminder.Result(
                            Notification2.create(TravelAlertType.LeftValidTrafficNetwork, isUserTriggered = true),
                            BeOutLeftValidTrafficNetwork
                        )
                    } else {
                        // Stops must not be empty and each needs lat and lon, or this line throws.
                        val closest = stops.minBy {
                            Coordinate(it.lat!!, it.lon!!).distanceTo(location)
                        }
                        emitter.value.log(PersonalizationNetworkProvider(closest, location))
                        // The provider's entry must have at least one line; the first is parsed
                        // into the stop passed on in the result.
                        val stopForId = stopProvider.lookup(closest.globalId).lines.first().parseStop()
                        emitter.value.log(LazyInvoker(2, stopForId))
                        CheckOutReminder.Result(
                            Notification2.create(TravelAlertType.LeftValidTrafficNetwork, isUserTriggered = true),
                            BeOutLeftValidTrafficNetwork,
                            stopForId
                        )
                    }
                } else {
                    null
                }
            }
            else -> null
        }
    }

    override fun onAction(type: TravelAlertType, code: Int): CheckOutReminder.Result? {
        return null
    }
}
