/*
 * Loads order details for an event, optionally with a parsed product, and posts the outcome to a
 * ResultRunnable on the UI thread.
 */
package app.ticket.manager

import app.bridge.ResultRunnable
import io.flutter.plugin.common.MethodChannel
import ticketing.Product

internal suspend fun validateGuestOrder(manager: FlutterTicketManager, eventName: String, jsonString: String?, result: MethodChannel.Result) {
    // A null jsonString skips parsing, so loadOrderDetails receives null for the product.
    val html = manager.api?.loadOrderDetails(eventName, jsonString?.let { Product.fromJson(it) })
    manager.activity?.runOnUiThread(ResultRunnable(1, result, html))
}
