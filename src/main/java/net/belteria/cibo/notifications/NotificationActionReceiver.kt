/*
 * Handles a tap on a notification action. It reads the message id, the notification JSON and the
 * action JSON from the intent extras, and passes the notification code and the action code to the
 * running service's controller through setStopZone. It then cancels the notification by id, and it
 * logs and returns early if either payload is absent or the service has no controller.
 */
package net.belteria.cibo.notifications

import logging.MiscUtils
import app.ticket.LoggerHolder
import ticket.Notification2
import net.belteria.cibo.service.ForegroundService
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val logger by lazy { MiscUtils.SharableLoggerProvider.getChild("NotificationActionReceiver") }
        if (intent == null || context == null) return

        val id = intent.getIntExtra("MESSAGE_ID", -1)
        val notification = intent.getStringExtra("NOTIFICATION")?.let {
            Notification2.fromJson(it)
        }
        // If the action JSON is malformed, runCatching turns it into null, so it ends at the
        // missing-payload check below instead of throwing.
        val action = intent.getStringExtra("ACTION")?.let { actionJson ->
            runCatching {
                LoggerHolder.logger.decodeFromString(Notification2.Action.serializer(), actionJson)
            }.getOrNull()
        }

        if (notification == null || action == null) {
            logger.log { "notification or action missing" }
            return
        }

        // The service instance is a static reference set in onCreate and cleared on stop, so this
        // is null when the service is not running or has not received a valid start yet.
        val controller = ForegroundService.getInstance()?.getController() ?: run {
            logger.log { "controller is null" }
            return
        }

        controller.setStopZone(
            notification.code,
            action.code
        )
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancelling only happens after setStopZone, so every early return above leaves the
        // notification on screen.
        notificationManager.cancel(id)
    }
}
