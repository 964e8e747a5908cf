/*
 * Checks a ticket code, once parsed, against the API and replies on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.data.DefaultProductDataForm

internal suspend fun FlutterTicketManager.directlyPurchasableCoroutine(
    ticketCode: String,
    callback: MethodChannel.Result
) {
    // A ticket code that cannot be parsed gets an empty-string reply at once.
    val productDataForm = DefaultProductDataForm.fromJson(ticketCode)
        ?:
            return callback.success("")

    // A null api counts as false.
    val result: Boolean = api?.isProductMatched(productDataForm) == true
    activity?.runOnUiThread(DirectlyPurchasableRunnable(callback, result))
}
