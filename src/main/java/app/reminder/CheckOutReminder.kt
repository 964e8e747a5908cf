/*
 * Contract for the reminders: onEvent takes the current time and a tracking event, onAction a
 * notification action code, and a null Result means nothing to show or do.
 */
package app.reminder

import app.http.models.RequestContext.Screen
import app.device.Length
import app.ticket.Notification2
import app.ticket.TravelAlertType
import tracking2.Event

interface CheckOutReminder {
    fun onEvent(now: Length, event: Event?): Result?
    fun onAction(type: TravelAlertType, code: Int): Result?

    data class Result(
        val notification: Notification2?,
        val checkOutType: Screen,
        val checkOutStop: Event.StopInfo? = null,
        val checkOutDateTime: Length? = null,
        val isCancel: Boolean = false,
        val isUserAction: Boolean = false
    )
}
