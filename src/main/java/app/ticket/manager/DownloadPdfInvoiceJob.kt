/*
 * Fetches a ticket's timed status, then passes it and the Flutter result to a DispatchRunnable on
 * the UI thread.
 */
package app.ticket.manager

import app.dispatch.DispatchRunnable
import io.flutter.plugin.common.MethodChannel

internal suspend fun downloadPdfInvoice(manager: FlutterTicketManager, ticket: Long, result: MethodChannel.Result) {
    val response = manager.api?.fetchTimedStatus(ticket)
    manager.activity?.runOnUiThread(DispatchRunnable(1, result, response))
}
