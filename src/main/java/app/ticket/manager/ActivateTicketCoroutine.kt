/*
 * Decodes a purchased ticket from JSON, asks the manager's API to activate it, and reports the
 * backend outcome to Flutter on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.TicketCaches
import ticketing.shop.PurchasedMyTicket

internal suspend fun activateTicketCoroutine(manager: FlutterTicketManager, ticketJson: String, result: MethodChannel.Result) {
        val parsedTicket = runCatching { TicketCaches.getPrimary().decodeFromString(PurchasedMyTicket.serializer(), ticketJson) }.getOrNull()
        // runCatching turns any decoding exception into null, so malformed JSON gets an error
        // reply and no API call.
        if (parsedTicket == null) {
            result.error("", null, null)
            return
        }
        val backend = manager.api?.activateTicket(parsedTicket)
        manager.activity?.runOnUiThread(ErrorResponses(result, backend))
    }
