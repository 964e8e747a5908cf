/*
 * Buys the given cart with a coupon code through the backend and replies with the JSON result on
 * the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

public suspend fun FlutterTicketManager.purchaseShoppingCart(cartId: String, couponCode: String, result: MethodChannel.Result) {
    val response = this.api?.purchaseShoppingCart(cartId, couponCode)
    this.activity?.runOnUiThread { result.success(response?.toJson()) }
}
