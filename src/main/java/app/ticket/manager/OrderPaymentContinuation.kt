/*
 * Sends an order payment request to the backend for its checkout state and replies with that JSON
 * on the UI thread.
 */
package app.ticket.manager

import ticketing.api.OrderPaymentRequest
import io.flutter.plugin.common.MethodChannel

public suspend fun FlutterTicketManager.orderPayment(request: OrderPaymentRequest, result: MethodChannel.Result) {
    val response = this.api?.fetchCheckoutState(request)
    this.activity?.runOnUiThread { result.success(response?.toJson()) }
}
