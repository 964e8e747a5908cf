/*
 * Checks whether the user owns the product parsed from a ticket code, and replies on the UI
 * thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.data.DefaultProductDataForm

internal suspend fun FlutterTicketManager.tripResultPurchasableCoroutine(
    ticketCode: String,
    callback: MethodChannel.Result
) {
    // A ticket code that cannot be parsed gets an empty-string reply at once.
    val productDataForm = DefaultProductDataForm.fromJson(ticketCode)
        ?:
            return callback.success("")

    // A null api counts as false.
    val result = api?.isProductOwnedByUser(productDataForm) == true
    activity?.runOnUiThread(TripResultPurchasableRunnable(callback, result))
}
