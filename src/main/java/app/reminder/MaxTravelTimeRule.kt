/*
 * Builds a fixed list of four travel-time alerts from a validity window. The list holds the forced
 * exceeded alert at validTo, then the last warning 10 minutes earlier, then warnings 20 and 30
 * minutes earlier. onEvent does nothing until the 30-minute warning time. After that it returns
 * the first due entry and marks it and every later, earlier-timed entry as fired. A Resume event
 * clears all fired flags so alerts can be delivered again. Only the check-out action is handled.
 */
package app.reminder

import app.device.Length
import app.http.models.RequestContext
import app.ticket.Notification2
import app.ticket.TravelAlertType
import location.permission.ScheduledAlert
import tracking2.Event

class MaxTravelTimeRule(validFrom: Length, validTo: Length) : CheckOutReminder {
    private val alerts: ArrayList<ScheduledAlert>

    init {
        val warningMinutes = listOf(10, 20, 30)
        // The window length is given in whole minutes, with any remaining seconds cut off; for
        // example, a window of 90 minutes and 40 seconds gives 90.
        val maxTimeMin = (validTo.secondsSince(validFrom) / 60).toInt()

        // The list is sized for the exceeded alert plus one entry per warning, four in all.
        val rules = ArrayList<ScheduledAlert>(1 + warningMinutes.size)
        val firstType = TravelAlertType.MaxTravelTimeExceeded
        rules.add(
            ScheduledAlert(
                time = validTo,
                result = CheckOutReminder.Result(
                    notification = Notification2.create(
                        code = firstType,
                        isForcedCheckOut = true,
                        maxDuration = maxTimeMin
                    ),
                    checkOutType = RequestContext.Screen.BeOutMaxTravelTime
                )
            )
        )

        // Index 0 is 10 minutes before expiry, the last-warning type; the list runs from the
        // expired alert back to 10, 20 and 30 minutes before, so the latest due alert comes first.
        val warnings = warningMinutes.mapIndexed { index, minutesBefore ->
            val at = validTo.addSeconds(-minutesBefore * 60)
            val type = if (index == 0) TravelAlertType.MaxTravelTimeExceededLastWarning
            else TravelAlertType.MaxTravelTimeExceededWarning

            ScheduledAlert(
                time = at,
                result = CheckOutReminder.Result(
                    notification = Notification2.create(
                        code = type,
                        isForcedCheckOut = false,
                        maxDuration = maxTimeMin,
                        currentDuration = maxTimeMin - minutesBefore
                    ),
                    checkOutType = RequestContext.Screen.BeOutMaxTravelTime
                )
            )
        }

        rules.addAll(warnings)
        // The list order set here, latest time first, is what the firing loop in onEvent relies
        // on.
        alerts = rules
    }

    override fun onEvent(now: Length, event: Event?): CheckOutReminder.Result? {
        // Nothing happens before the last alert's time, the earliest warning, including handling
        // Resume.
        if (now < alerts.last().time) return null

        // Resume returns null even when an alert is due, so that alert is evaluated again on the
        // next call.
        if (event?.action == Event.Action.Resume) {
            for (alert in alerts) alert.setFired(false)
            return null
        }

        for (i in alerts.indices) {
            val alert = alerts[i]
            if (alert.isDue(now)) {
                val result = alert.result
                // Marking the rest of the list keeps earlier warnings from showing up after a
                // later alert has fired.
                for (j in i until alerts.size) alerts[j].setFired(true)
                return result
            }
        }

        return null
    }

    override fun onAction(type: TravelAlertType, action: Int): CheckOutReminder.Result? {
        return when {
            type == TravelAlertType.MaxTravelTimeExceeded ||
                type == TravelAlertType.MaxTravelTimeExceededWarning ||
                type == TravelAlertType.MaxTravelTimeExceededLastWarning -> {
                // Check-out leads to a forced CheckOutStarted alert; every other action on these
                // types returns null.
                when (action) {
                    Notification2.Action.createCheckOut().code -> {
                        CheckOutReminder.Result(
                            notification = Notification2.create(
                                code = TravelAlertType.CheckOutStarted,
                                isForcedCheckOut = true
                            ),
                            checkOutType = RequestContext.Screen.BeOutMaxTravelTime
                        )
                    }

                    else -> null
                }
            }

            else -> null
        }
    }
}
