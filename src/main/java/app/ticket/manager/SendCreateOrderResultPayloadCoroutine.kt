/*
 * Decodes an order-creation result payload from JSON with the primary decoder, previews the
 * purchase through the API, and returns the preview to Flutter on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.TicketCaches
import ticketing.shop.CreateOrderResultPayload

internal suspend fun sendCreateOrderResultPayloadCoroutine(manager: FlutterTicketManager, orderJson: String, result: MethodChannel.Result) {
        // runCatching turns malformed JSON into null, so the caller gets an error reply and the
        // API is not called.
        val parsedOrder = runCatching { TicketCaches.getPrimary().decodeFromString(CreateOrderResultPayload.serializer(), orderJson) }.getOrNull()
        if (parsedOrder == null) {
            result.error("", null, null)
            return
        }
        val backend = manager.api?.previewPurchase(parsedOrder)
        manager.activity?.runOnUiThread(CreateOrderResultRunnable(result, backend))
    }
