/*
 * Parses a product, submits it as a request, and runs SaveExternalProductResult with the response
 * on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.Product

suspend fun FlutterTicketManager.saveExternalProduct(
    data: String,
    channelResult: MethodChannel.Result
) {
    val product = Product.fromJson(data)
    // A null parse result is answered with an empty string, and no request is sent.
    if (product == null) {
        channelResult.success("")
        return
    }
    val response = api?.submitRequest(product)
    activity?.runOnUiThread(SaveExternalProductResult(channelResult, response))
}
