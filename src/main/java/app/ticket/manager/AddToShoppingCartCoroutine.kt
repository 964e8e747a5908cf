/*
 * Decodes a product list, checks it as orders with the given status, and replies on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.Product
import ticketing.TicketCaches

suspend fun FlutterTicketManager.addToShoppingCart(
    data: String,
    status: String,
    channelResult: MethodChannel.Result
) {
    val products = TicketCaches.secondary.decodeFromString<ArrayList<Product>?>(data)
    // A null list is answered with an empty string, and no order check is made.
    if (products == null) {
        channelResult.success("")
        return
    }
    // If api is null, the call is skipped and PaymentEvent receives a null response.
    val response = api?.checkOrders(
        products,
        status
    )
    activity?.runOnUiThread(PaymentEvent(channelResult, response))
}
