/*
 * On alighting or boarding, schedules four stop-stay alerts at 60, 50, 40 and 30 minutes after the
 * event, and a ScheduledStop drops them. Once the 30-minute entry's time has passed, each call
 * returns the first entry in list order that isDue accepts, and marks that entry and every later
 * entry as fired. Because the list runs from the latest time to the earliest, warnings that were
 * skipped are not replayed after a later alert. onAction turns continue into a dismiss result and
 * check-out into a CheckOutStarted alert.
 */
package app.reminder

import app.device.Length
import app.http.models.RequestContext
import app.ticket.Notification2
import app.ticket.TravelAlertType
import location.permission.ScheduledAlert
import tracking2.Event

/**
 * intervalMinutes is not read anywhere in this class.
 */
class MaxStopStayRule(intervalMinutes: Int) : CheckOutReminder {
    /**
     * Minutes after the trigger event; the longest one is also reported as the allowed period.
     */
    private val stopDurations: List<Int> = listOf(30, 40, 50, 60)
    private var scheduled: List<ScheduledAlert> = emptyList()

    override fun onEvent(now: Length, event: Event?): CheckOutReminder.Result? {
        when (event?.action) {
            Event.Action.Alighted,
            Event.Action.BoardedExistingTicket,
            Event.Action.BoardedNewTicket -> {
                // This check can only matter if the fixed duration list is changed to an empty
                // list, and then nothing is scheduled.
                if (stopDurations.isNotEmpty()) {
                    // The durations are sorted longest first, so period is 60 and index 0 is the
                    // alert that reports the duration as exceeded.
                    val durations = stopDurations.sortedDescending()
                    val period = durations.first()
                    // Example: an event at t schedules alerts at t+60, 50, 40 and 30 min; index 0
                    // is the exceeded alert, index 1 the last warning, and only index 0 allows
                    // continuing.
                    scheduled = durations.mapIndexed { i, minutes ->
                        val warnAt = now.plusSeconds(minutes * 60)
                        val type = when (i) {
                            0 -> TravelAlertType.MaxStopStayDurationExceeded
                            1 -> TravelAlertType.MaxStopStayDurationExceededLastWarning
                            else -> TravelAlertType.MaxStopStayDurationExceededWarning
                        }
                        val alert = Notification2.create(
                            type = type,
                            canContinue = i == 0,
                            maxTime = period,
                            alreadySpent = minutes
                        )
                        ScheduledAlert(
                            time = warnAt,
                            result = CheckOutReminder.Result(
                                alert = alert,
                                screen = RequestContext.Screen.BeOutMaxStopStayPeriod
                            )
                        )
                    }
                } else {
                    scheduled = emptyList()
                }
                // The events that schedule or clear alerts return here, so the firing check below
                // waits for the next call.
                return null
            }
            Event.Action.ScheduledStop -> {
                scheduled = emptyList()
                return null
            }
            else -> {}
        }

        // once the earliest alert (the last one) is due, fire the first due one in list order,
        // the latest, and mark it and the earlier ones as fired
        if (scheduled.isNotEmpty() && scheduled.last().time <= now) {
            for (i in scheduled.indices) {
                if (scheduled[i].isDue(now)) {
                    val result = scheduled[i].result
                    // Entries from i onward have earlier times, so they are marked fired together
                    // with the one being returned.
                    for (j in i until scheduled.size) {
                        scheduled[j].setFired(true)
                    }
                    return result
                }
            }
        }
        return null
    }

    override fun onAction(type: TravelAlertType, action: Int): CheckOutReminder.Result? {
        return when {
            type == TravelAlertType.MaxStopStayDurationExceeded ||
                type == TravelAlertType.MaxStopStayDurationExceededWarning ||
                type == TravelAlertType.MaxStopStayDurationExceededLastWarning -> {
                // Action codes are compared with the codes of freshly created action objects. Any
                // other action, and any alert type that is not a stop-stay type, yields null.
                when (action) {
                    Notification2.Action.createContinue().code -> {
                        // Continue gives a dismiss result without a new alert, and the scheduled
                        // list is left as it is.
                        CheckOutReminder.Result(
                            screen = RequestContext.Screen.BeOutMaxStopStayPeriod,
                            dismiss = true
                        )
                    }

                    Notification2.Action.createCheckOut().code -> {
                        CheckOutReminder.Result(
                            alert = Notification2.create(
                                type = TravelAlertType.CheckOutStarted,
                                canContinue = true
                            ),
                            screen = RequestContext.Screen.BeOutMaxStopStayPeriod
                        )
                    }

                    else -> null
                }
            }

            else -> null
        }
    }
}
