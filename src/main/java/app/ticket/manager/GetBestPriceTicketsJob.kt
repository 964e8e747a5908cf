/*
 * Requests order details for the ticketing string, then posts them with the Flutter result to a
 * TicketsRunnable on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal suspend fun getBestPriceTickets(manager: FlutterTicketManager, ticketing: String, result: MethodChannel.Result) {
    // A null api gives a null response, which is still posted.
    val response = manager.api?.getOrderDetail(ticketing)
    manager.activity?.runOnUiThread(TicketsRunnable(result, response))
}
