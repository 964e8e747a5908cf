/*
 * Schedules check-out alerts at fixed offsets from each CheckIn, CheckOut or End event and
 * releases them as later events arrive. The offsets of 20 and 25 minutes become two alerts, latest
 * first: a user-triggered CheckOutStarted at now plus 1500 seconds and a RemindToCheckOut at now
 * plus 1200 seconds. Any other event returns at most one due alert. A RemindToCheckOut action
 * either clears the schedule or starts check-out.
 */
package app.reminder

import app.checkout.CheckOut.Screen.AssistRemindToCheckOut
import app.device.Length
import app.ticket.Notification2
import app.ticket.TravelAlertType
import location.permission.ScheduledAlert
import tracking2.Event

class ScheduledCheckOutReminder(index: Int) : CheckOutReminder {

    private val reminderMinutes = listOf(20, 25)
    private var schedule = listOf<ScheduledAlert>()

    override fun onEvent(now: Length, event: Event?): CheckOutReminder.Result? {
        return when (event?.action) {
            Event.Action.CheckIn, Event.Action.CheckOut, Event.Action.End -> {
                if (reminderMinutes.isEmpty()) {
                    schedule = emptyList()
                    null
                } else {
                    // Sorting puts the latest time first, so index 0 is the check-out notice
                    // and later, earlier ones are reminders.
                    val deadline = reminderMinutes.sortedWith(reverseOrder())
                    // Every alert reports the latest offset as remaining minutes; with 20 and 25
                    // both say 25.
                    val remaining = deadline.first()
                    // Each offset in minutes times 60 gives the seconds added to now; each alert's
                    // predicted trip minutes is its own offset.
                    schedule = deadline.mapIndexed { i, minutesUntilDeadline ->
                        ScheduledAlert(
                            time = now + minutesUntilDeadline * 60,
                            result = CheckOutReminder.Result(
                                Notification2.create(
                                    type = if (i == 0) TravelAlertType.CheckOutStarted else TravelAlertType.RemindToCheckOut,
                                    isUserTriggered = i == 0,
                                    remainingTripMinutes = remaining,
                                    predictedTotalTripMinutes = minutesUntilDeadline,
                                ),
                                AssistRemindToCheckOut
                            )
                        )
                    }
                    null
                }
            }
            else -> if (
                schedule.isNotEmpty() &&
                schedule.last().time.secondsUntil(now) >= 0
            ) {
                // once the earliest (last) alert is due, the first due alert in list order, the
                // latest, wins; it and all later, earlier ones are marked as notified
                schedule.indices.firstNotNullOfOrNull { i ->
                    schedule[i].let { delayedAlert ->
                        if (delayedAlert.isDue(now)) {
                            // Example after a CheckIn at time 0: at 1300 seconds, with only the
                            // 1200 alert due, index 1 is returned and marked; once the 1500 alert
                            // is due, index 0 wins and both are marked.
                            val result = delayedAlert.result
                            for (j in i until schedule.size) schedule[j].setFired(true)
                            result
                        } else {
                            null
                        }
                    }
                }
            } else {
                null
            }
        }
    }

    override fun onAction(type: TravelAlertType, code: Int): CheckOutReminder.Result? {
        return if (type == TravelAlertType.RemindToCheckOut) {
            when (code) {
                // Continue clears every alert, so nothing fires until the next CheckIn, CheckOut
                // or End rebuilds the list; the result has no notification and is flagged as a
                // cancel.
                Notification2.Action.createContinue().code -> {
                    schedule = emptyList()
                    CheckOutReminder.Result(null, AssistRemindToCheckOut, isCancel = true, isUserAction = true)
                }
                // Check-out keeps the schedule and answers with a user-triggered CheckOutStarted
                // notice.
                Notification2.Action.createCheckOut().code -> {
                    CheckOutReminder.Result(
                        Notification2.create(TravelAlertType.CheckOutStarted, isUserTriggered = true),
                        AssistRemindToCheckOut,
                        isCancel = false,
                        isUserAction = true
                    )
                }
                else -> {
                    null
                }
            }
        } else {
            // Other action types, like unknown codes above, give no result.
            null
        }
    }
}
