/*
 * Decodes a JSON list of shopping cart items, passes it to the API's add-to-cart call, and then
 * answers Flutter on the UI thread.
 */
package app.ticket.manager

import callbacks.ShoppingCartRunnable
import io.flutter.plugin.common.MethodChannel
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import ticketing.TicketCaches
import ticketing.shop.ShoppingCartItem

internal suspend fun removeItemsFromShoppingCartCoroutine(manager: FlutterTicketManager, itemsJson: String, result: MethodChannel.Result) {
        // The list serializer is nullable, so a JSON null decodes to null and, like a decoding
        // exception, leads to an error reply.
        val parsedItems = runCatching { TicketCaches.getSecondary().decodeFromString(ListSerializer(ShoppingCartItem.serializer()).nullable, itemsJson) }.getOrNull()
        if (parsedItems == null) {
            result.error("", null, null)
            return
        }
        manager.api?.addItemsToCart(parsedItems)
        // The API call's return value is not kept, so the runnable gets only the reply handle.
        manager.activity?.runOnUiThread(ShoppingCartRunnable(1, result))
    }
