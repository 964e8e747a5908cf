/*
 * Parses a product from JSON, validates it through the API with the given flag, and replies to
 * Flutter on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.Product

internal suspend fun validateExternalProductCoroutine(manager: FlutterTicketManager, productJson: String, validate: Boolean, result: MethodChannel.Result) {
        val parsedProduct = Product.fromJson(productJson)
        // A product that cannot be parsed ends the call with an error reply, and no API request is
        // made.
        if (parsedProduct == null) {
            result.error("", null, null)
            return
        }
        val backend = manager.api?.validateTicket(parsedProduct, validate)
        manager.activity?.runOnUiThread(PauseRentContinuation(result, backend))
    }
