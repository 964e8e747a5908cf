/*
 * Loads tariffs through the API and lets a task runnable from another package deliver them to
 * Flutter on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import app.work.TaskRunnable

internal suspend fun getHomezoneListCoroutine(manager: FlutterTicketManager, result: MethodChannel.Result) {
        val backend = manager.api?.loadTariffs()
        manager.activity?.runOnUiThread(TaskRunnable(1, result, backend))
    }
