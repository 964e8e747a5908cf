package net.belteria.push.util

import net.belteria.common.util.Context
import net.belteria.common.util.requestNotificationPermission

/**
 * Asks for the notification permission before a subscription is made; without it (Android 13 and
 * up) the subscribed messages could not be shown. The subscription goes ahead either way.
 */
internal suspend fun checkPermission(context: Context) {
    // Nothing is read back from the request, so a refusal does not stop the caller.
    requestNotificationPermission(context.ctx)
}
