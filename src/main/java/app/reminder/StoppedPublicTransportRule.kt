/*
 * Detects a stay at a found stop with no vehicle info and low movement, and warns before a forced
 * check-out. StopFound starts the detection, and location fixes with good enough accuracy add
 * speed samples. After 60 seconds with no route segments, the average speed either clears the
 * state (above 10 km/h) or starts the alerts. That means an immediate warning, a forced alert in
 * 120 seconds and a repeat warning in 600 seconds. A pending forced alert blocks all other
 * handling until it is due.
 */
package app.reminder

import app.delegate.toStopInfo
import app.device.Length
import app.device.now
import app.http.models.RequestContext
import app.ticket.Notification2
import app.ticket.Stop
import app.ticket.TravelAlertType
import location.permission.DelayedAlert
import location.permission.ScheduledAlert
import tracking2.Event
import kotlin.math.abs

class StoppedPublicTransportRule : CheckOutReminder {
    private var scheduledAlert: ScheduledAlert? = null
    private var delayedAlert: DelayedAlert? = null

    private var lastLocation: Event? = null
    private var station: Stop? = null
    private var stopped: Boolean = false
    /**
     * This starting value is replaced when StopFound sets stopped, and it is only read while
     * stopped is true.
     */
    private var stoppedSince: Length = now()
    private var speedSum: Double = 0.0
    private var speedCount = 0
    private var routeSegments: List<Event.VehicleInfo> = emptyList()

    private fun buildWarning(): CheckOutReminder.Result {
        return CheckOutReminder.Result(
            notification = Notification2.create(
                code = TravelAlertType.StoppedUsingPublicTransportWarning,
                isForcedCheckOut = false,
                stop = station,
                maxDuration = 2,
                currentDuration = 0
            ),
            checkOutType = RequestContext.Screen.BeOutStoppedUsingPublicTransport
        )
    }

    private fun buildAlert(): CheckOutReminder.Result {
        return CheckOutReminder.Result(
            notification = Notification2.create(
                code = TravelAlertType.StoppedUsingPublicTransportBeOut,
                isForcedCheckOut = true,
                stop = station
            ),
            checkOutType = RequestContext.Screen.BeOutStoppedUsingPublicTransport
        )
    }

    /**
     * Station, lastLocation, routeSegments and stoppedSince are kept, and detection only restarts
     * on the next StopFound.
     */
    private fun clearState() {
        scheduledAlert = null
        delayedAlert = null
        stopped = false
        speedCount = 0
        speedSum = 0.0
    }

    override fun onEvent(now: Length, event: Event?): CheckOutReminder.Result? {
        if (event != null) {
            when (event.action) {
                Event.Action.LocationUpdate -> {
                    event.location?.let { loc ->
                        val accuracy = loc.accuracy
                        if (stopped) {
                            // A fix with accuracy above 300 abandons the whole detection rather
                            // than just skipping this fix.
                            if (accuracy == null || accuracy <= 300) {
                                // without a reported speed, derive it from the distance to the previous fix
                                val speed = loc.speed?.takeIf { it > 0.0 } ?: lastLocation?.let { last ->
                                    val a = loc.wgs84
                                    val b = last.location?.wgs84
                                    if (a != null && b != null) {
                                        val distance = a.distance(b)
                                        // For example, 30 of distance covered over 20 seconds
                                        // gives a speed of 1.5.
                                        val dt = abs(now.secondsSince(last.datetime))
                                        distance / dt
                                    } else {
                                        null
                                    }
                                }
                                // Speeds at or below 0.27 are left out, so a standing rider does
                                // not pull the average down.
                                if (speed != null && speed > 0.27) {
                                    speedSum += speed
                                    speedCount++
                                }
                            } else {
                                clearState()
                            }
                        }
                    }
                    // This update is stored even when no detection is running, so the next derived
                    // speed measures time from it.
                    lastLocation = event
                }
                Event.Action.VehicleUpdate -> {
                    // A missing vehicle info list becomes empty, which allows the stop check below
                    // to run.
                    routeSegments = event.vehicleInfo.orEmpty()
                }
                Event.Action.VehicleLost -> {
                    clearState()
                }
                Event.Action.StopFound -> {
                    station = event.stopInfo?.firstOrNull()?.toStopInfo()
                    stoppedSince = now
                    stopped = true
                }
                else -> {}
            }
        }

        scheduledAlert?.let {
            if (it.isDue(now)) {
                clearState()
                return it.result
            }
        }
        // While the forced alert is pending but not yet due, no warning or new detection is
        // processed.
        if (scheduledAlert != null) return null

        // A delayed warning is only reached after a check-out action has dropped the scheduled
        // alert, because clearState removes both. When it comes due, it schedules a new forced
        // alert in 120 seconds.
        delayedAlert?.let {
            return if (it.isDue(now)) {
                scheduledAlert = ScheduledAlert(now.plusSeconds(120), buildAlert())
                delayedAlert = null
                it.result
            } else {
                null
            }
        }

        if (stopped && routeSegments.isEmpty()) {
            if (now.secondsSince(stoppedSince) < 60.0) return null
            // With no speed samples the rule keeps waiting for as long as the stop lasts.
            if (speedCount == 0) return null
            val averageKmh = (speedSum / speedCount) * 3.6
            // For example, an average of 2 gives 7.2 km/h and triggers the warning, while an
            // average of 3 gives 10.8 km/h and clears the state.
            return if (averageKmh > 10.0) {
                clearState()
                null
            } else {
                scheduledAlert = ScheduledAlert(now.plusSeconds(120), buildAlert())
                delayedAlert = DelayedAlert(now.plusSeconds(600), buildWarning())
                buildWarning()
            }
        }

        return null
    }

    override fun onAction(type: TravelAlertType, action: Int): CheckOutReminder.Result? {
        if (type == TravelAlertType.StoppedUsingPublicTransportBeOut ||
            type == TravelAlertType.StoppedUsingPublicTransportWarning
        ) {
            // Continue clears every pending alert, so a new StopFound is needed before the rule
            // warns again.
            if (action == Notification2.Action.createContinue().code) {
                clearState()
                return CheckOutReminder.Result(
                    notification = null,
                    checkOutType = RequestContext.Screen.BeOutStoppedUsingPublicTransport,
                    isCancel = true
                )
            } else if (action == Notification2.Action.createCheckOut().code) {
                // Check-out keeps any delayed warning, which can later schedule a new forced
                // alert.
                scheduledAlert = null
                return CheckOutReminder.Result(
                    notification = Notification2.create(
                        code = TravelAlertType.CheckOutStarted,
                        isForcedCheckOut = true
                    ),
                    checkOutType = RequestContext.Screen.BeOutStoppedUsingPublicTransport
                )
            }
        }
        return null
    }

    /**
     * Public entry point that lets a wrapping rule drop all pending alerts.
     */
    fun reset() {
        clearState()
    }
}
