/*
 * Sends a product list and error pair to Flutter as one converted value; a null pair sends both as
 * null.
 */
package net.belteria.ticket_plugin

import io.flutter.plugin.common.MethodChannel
import net.belteria.common.error.BelteriaError
import net.belteria.ticketing.Product

internal fun replyExternalProductList(result: MethodChannel.Result, r: Pair<List<Product>?, BelteriaError?>?) {
    val productList = r?.first
    val error = r?.second
    result.success(JsonConverter.convertProductListErrorCombo(productList, error))
}
