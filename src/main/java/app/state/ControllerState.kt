package app.state

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import app.config.Configuration2
import app.device.AppInfo
import app.ticket.CheckInController
import app.ticket.Notification2
import de.rentero.mobile.android.R
import kotlinx.serialization.json.Json

/**
 * What the check-in controller shows the user: a trip notification goes to the listeners and, as
 * an Android notification that opens the app with it, to the system.
 */
class ControllerState(
    private val env: AppInfo,
    private val notifications: Configuration2.NotificationConfiguration,
    private val listeners: Set<CheckInController.Listener>,
) {
    /** Shows [notification]; a [final] one (the trip ended) replaces the trip's earlier ones. */
    fun show(message: Notification2, final: Boolean) {
        // With showActions off, the actions are removed before either the listeners or the system
        // see the notification.
        val notification = if (notifications.showActions) message else message.copy(actions = null)
        listeners.forEach { it.onError(notification) }
        val context = env.context_
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Re-creating an existing channel leaves its importance and the user's settings unchanged.
        // This call needs API 26.
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "CiBo", NotificationManager.IMPORTANCE_HIGH))
        // cancelAll removes every notification this app shows, not only the ones for this trip.
        if (final) manager.cancelAll()
        // The code is both the notification id and the PendingIntent request code. A later
        // notification with the same code replaces the earlier one, and FLAG_UPDATE_CURRENT
        // replaces its extras.
        val id = notification.code
        val builder = android.app.Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notify_rentero)
            .setContentText(notification.text)
            .setStyle(android.app.Notification.BigTextStyle().bigText(notification.text))
            .setAutoCancel(true)
        // A tap opens the app with the notification, which the bridge hands to the host; the host
        // answers with the chosen action ("handleNotificationAction").
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { launch ->
            launch.putExtra("IS_CIBO_NOTIFICATION", true)
                .putExtra("NOTIFICATION", Json.encodeToString(Notification2.serializer(), notification))
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        }
        // The notification is posted even when the app has no launch intent; it then has no tap
        // action.
        manager.notify(id, builder.build())
    }

    companion object {
        /**
         * Changing this id creates a new channel, and the user's settings for the old channel no
         * longer apply.
         */
        private const val CHANNEL_ID = "net.belteria.cibo.notifications"
    }
}

fun createControllerState(
    env: AppInfo,
    notifications: Configuration2.NotificationConfiguration,
    listeners: Set<CheckInController.Listener>,
): ControllerState = ControllerState(env, notifications, listeners)
