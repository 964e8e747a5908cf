/*
 * Parses a product, resolves it through the api, and runs DeleteFavouriteProductResult with the
 * response on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.Product

suspend fun FlutterTicketManager.deleteFavouriteProduct(
    data: String,
    channelResult: MethodChannel.Result
) {
    val product = Product.fromJson(data)
    // A product that fails to parse is answered with an empty string, and resolveProduct is never
    // called.
    if (product == null) {
        channelResult.success("")
        return
    }
    val response = api?.resolveProduct(product)
    activity?.runOnUiThread(DeleteFavouriteProductResult(channelResult, response))
}
