/*
 * Adds a product to the backend cart with a ticket type and order options, then replies with the
 * JSON result on the UI thread.
 */
package app.ticket.manager

import ticketing.Product
import ticketing.LibResult
import ticketing.api.TicketType
import ticketing.shop.OrderOptions
import io.flutter.plugin.common.MethodChannel

suspend fun FlutterTicketManager.purchaseGuestOrder(productCode: String?, ticketType: Int, shoppingDay: Int, email: String?, result: MethodChannel.Result) {
    val product: Product? = productCode?.let { Product.fromJson(it) }
    // A ticketType that matches no TicketType ordinal makes first throw NoSuchElementException.
    val response: LibResult<*>? = this.api?.addToCart(
        product,
        TicketType.entries.first { it.ordinal == ticketType },
        OrderOptions.fromValue(shoppingDay)
    )
    this.activity?.runOnUiThread { result.success(response?.toJson()) }
}
