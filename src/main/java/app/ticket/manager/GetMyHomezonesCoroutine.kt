/*
 * Loads ticket types through the API and passes them through a dismiss-listener runnable to the
 * Flutter reply on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal suspend fun getMyHomezonesCoroutine(manager: FlutterTicketManager, result: MethodChannel.Result) {
        val backend = manager.api?.loadTicketTypes()
        manager.activity?.runOnUiThread(DismissListener(0, result, backend))
    }
