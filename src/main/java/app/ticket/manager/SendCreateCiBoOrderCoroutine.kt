/*
 * Decodes an order payload with the primary decoder, passes it to applyVoucher, and runs
 * SendCreateCiBoOrderResult with the response on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.TicketCaches
import ticketing.shop.CreateCiBoOrderPayload

suspend fun FlutterTicketManager.sendCreateCiBoOrderPayload(
    data: String,
    channelResult: MethodChannel.Result
) {
    // runCatching turns any decoding exception into null, so malformed input gets an empty-string
    // reply instead of throwing out of the coroutine.
    val payload = runCatching {
        TicketCaches.primary.decodeFromString<CreateCiBoOrderPayload>(data)
    }.getOrNull()
    if (payload == null) {
        channelResult.success("")
        return
    }
    val response = api?.applyVoucher(payload)
    activity?.runOnUiThread(SendCreateCiBoOrderResult(channelResult, response))
}
