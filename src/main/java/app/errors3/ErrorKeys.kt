/*
 * Builds translation lookup keys from names: Error_<code>, Error_<code>_<action> when an action is
 * given, and Notification_<type>.
 */
package app.errors3

import app.ticket.ErrorCode
import app.ticket.TravelAlertType

object ErrorKeys {
    @JvmStatic
    fun key(code: ErrorCode, action: CheckAction?): String =
        if (action == null) "Error_${code.name}" else "Error_${code.name}_${action.name}"

    @JvmStatic
    fun notificationKey(code: TravelAlertType): String = "Notification_${code.name}"
}
