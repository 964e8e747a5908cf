/*
 * Refreshes the session and runs TransferTicketsResult with the response on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

suspend fun FlutterTicketManager.transferTickets(channelResult: MethodChannel.Result) {
    val response = api?.refreshSession()
    activity?.runOnUiThread(TransferTicketsResult(0, channelResult, response))
}
