/*
 * Parses a product, checks its ticket availability with the recaptcha and seller flags, and posts
 * the results through a CheckoutStateHolder on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.Product

internal suspend fun validateProduct(jsonString: String, result: MethodChannel.Result, manager: FlutterTicketManager, showCheckoutRecaptcha: Boolean, hideSellers: Boolean) {
    val product = Product.fromJson(jsonString)
    // A failed parse replies with an empty string directly, without going through runOnUiThread.
    if (product != null) {
        val results = manager.api?.checkTicketAvailability(product, showCheckoutRecaptcha, hideSellers)
        manager.activity?.runOnUiThread(CheckoutStateHolder(result, results))
    } else
        result.success("")
}
