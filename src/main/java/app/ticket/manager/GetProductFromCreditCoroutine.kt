/*
 * Decodes a credit ticket from JSON with the secondary decoder, spends it on a purchase through
 * the API, and reports the result to Flutter on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref
import ticketing.LibResult
import ticketing.TicketCaches
import ticketing.shop.CreditMyTicket

internal suspend fun getProductFromCreditCoroutine(manager: FlutterTicketManager, creditJson: String, result: MethodChannel.Result) {
        val parsedCredit = runCatching { TicketCaches.getSecondary().decodeFromString(CreditMyTicket.serializer(), creditJson) }.getOrNull()
        if (parsedCredit == null) {
            result.error("", null, null)
            return
        }
        // The runnable reads the result through this shared reference
        val backend = Ref.ObjectRef<LibResult<*>?>()
        // The element is set before the runnable is posted, so the UI thread reads the purchase
        // result, or null when there is no API.
        backend.element = manager.api?.purchaseWithCredit(parsedCredit)
        manager.activity?.runOnUiThread(TaskCompletionRunnable(0, result, backend))
    }
