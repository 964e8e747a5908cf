/*
 * Decodes a cart item from JSON, hands it to the backend's cancelRequests and replies null on the
 * UI thread.
 */
package app.ticket.manager

import ticketing.TicketCaches
import ticketing.shop.ShoppingCartItem
import io.flutter.plugin.common.MethodChannel

public suspend fun FlutterTicketManager.removeItemFromShoppingCart(itemJson: String, result: MethodChannel.Result) {
    // Decoding failures become a null item, which gets an immediate empty-string reply.
    val item: ShoppingCartItem? = runCatching {
        TicketCaches.secondary.decodeFromString(ShoppingCartItem.serializer(), itemJson)
    }.getOrNull()
    if (item == null) {
        result.success("")
    } else {
        this.api?.cancelRequests(item)
        this.activity?.runOnUiThread { result.success(null) }
    }
}
