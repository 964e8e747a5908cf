/*
 * Turns a product JSON string into product data fetched from the backend and sends that back over
 * the method channel as JSON on the UI thread.
 */
package app.ticket.manager

import ticketing.LibResult
import ticketing.Product
import io.flutter.plugin.common.MethodChannel

public suspend fun FlutterTicketManager.addFavouriteProduct(productCode: String, result: MethodChannel.Result) {
    val product = Product.fromJson(productCode)
    // Input that yields no product gets an immediate empty-string reply.
    if (product == null) {
        result.success("")
    } else {
        val response: LibResult<*>? = this.api?.fetchProductData(product)
        this.activity?.runOnUiThread { result.success(response?.toJson()) }
    }
}
