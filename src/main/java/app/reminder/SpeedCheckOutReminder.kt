/*
 * Raises a check-out reminder when a 30-minute alert is due and the traveller moves slower than a
 * threshold in km/h. The constructor and each CheckIn start a fresh alert. CheckIn and CheckOut
 * record the first stop for a later check-out. LocationUpdate events fill a window of recent
 * samples. Once the alert is due and not cancelled, a fast enough speed pushes it 30 minutes out,
 * and a slower one returns the reminder.
 */
package app.reminder

import app.http.models.RequestContext.Screen.AssistRemindToCheckOut
import app.delegate.toStopInfo
import app.device.Length
import app.ticket.Notification2
import app.ticket.Stop
import app.ticket.TravelAlertType
import location.permission.DelayedAlert
import tracking2.Event

class SpeedCheckOutReminder(now: Length, private val threshold: Double) : CheckOutReminder {

    private var checkOutStop: Stop? = null
    private var schedule: DelayedAlert = createSchedule(now)
    /**
     * Set by the continue action and never reset, not even by the new alert a CheckIn creates, so
     * no reminder is returned afterwards.
     */
    private var cancelled = false
    private val speedSamples = mutableListOf<Event>()

    override fun onEvent(now: Length, event: Event?): CheckOutReminder.Result? {
        when (event?.action) {
            Event.Action.CheckOut -> {
                checkOutStop = event.stopInfo
                    ?.firstOrNull()
                    ?.toStopInfo()
            }
            Event.Action.CheckIn -> {
                checkOutStop = event.stopInfo
                    ?.firstOrNull()
                    ?.toStopInfo()
                schedule = createSchedule(now)
            }
            Event.Action.LocationUpdate -> {
                // keep only the most recent samples
                if (speedSamples.size > 5)
                    speedSamples.removeAt(0)
                speedSamples.add(event)
            }
            else -> {
            }
        }

        return if (!cancelled && schedule.isDue(now)) {
            val snapshot = speedSamples.toList()

            // speed in km/h
            val speed = if (snapshot.isNotEmpty()) {
                val rawSpeed = snapshot.lastOrNull()?.location?.speed

                // The latest sample's own speed wins when positive; a raw speed of 5.0 gives 18
                // km/h.
                if (rawSpeed != null && rawSpeed > 0.0) {
                    rawSpeed * 3.6
                } else {
                    if (speedSamples.size != 1) {
                        // average speed between consecutive samples; a sample without position gives 0
                        snapshot
                            .foldIndexed<Event, Pair<Double, Int>?>(0.0 to 0) { i, speedSum, p ->
                                if (speedSum != null && i < snapshot.size - 1) {
                                    val n = snapshot[i + 1]
                                    val from = p.location?.wgs84
                                    val to = n.location?.wgs84
                                    if (from != null && to != null) {
                                        // Example: two fixes 100 apart over 10 seconds give 10 per
                                        // segment, and that one segment averages to 36 km/h.
                                        val speedDiff = from.distance(to) / n.datetime.secondsSince(p.datetime)
                                        speedSum.let { it.first + speedDiff to it.second + 1 }
                                    } else {
                                        null
                                    }
                                } else {
                                    speedSum
                                }
                            }
                            ?.let { (speedSum, c) ->
                                speedSum / c * 3.6
                            } ?: 0.0
                    } else {
                        // A single sample without a positive speed counts as standing still.
                        0.0
                    }
                }
            } else {
                0.0
            }

            // The 0.0 fallbacks count as slow and return the reminder while the alert stays as it
            // is.
            if (speed >= threshold) {
                schedule = createSchedule(now)
                null
            } else {
                schedule.result
            }
        } else {
            null
        }
    }

    override fun onAction(type: TravelAlertType, code: Int): CheckOutReminder.Result? {
        // For RemindToCheckOut every code gives a user-action result, but only the check-out code
        // carries a forced CheckOutStarted notice with the recorded stop.
        return if (type == TravelAlertType.RemindToCheckOut) {
            CheckOutReminder.Result(
                if (code == Notification2.Action.createCheckOut().code)
                    Notification2.create(
                        TravelAlertType.CheckOutStarted, isForcedCheckOut = true, stop = checkOutStop
                    )
                else null,
                AssistRemindToCheckOut,
                // Continuing cancels the reminder; it is not raised again on this trip.
                isCancel = (code == Notification2.Action.createContinue().code).also { if (it) cancelled = true },
                isUserAction = true
            )
        } else {
            null
        }
    }

    // reminder due 30 minutes from now
    private fun createSchedule(now: Length): DelayedAlert = DelayedAlert(
        now + 30 * 60,
        CheckOutReminder.Result(
            Notification2.create(TravelAlertType.RemindToCheckOut, isForcedCheckOut = false),
            AssistRemindToCheckOut
        )
    )
}
