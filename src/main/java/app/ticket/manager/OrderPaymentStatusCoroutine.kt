/*
 * Fetches ticket details from the API and posts them, with the callback, to the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.LibResult

internal suspend fun FlutterTicketManager.orderPaymentStatusCoroutine(callback: MethodChannel.Result) {
    val result: LibResult? = api?.fetchTicketDetails()
    activity?.runOnUiThread(OrderResultRunnable(0, callback, result))
}
