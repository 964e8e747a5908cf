/*
 * Builds a product data form from JSON, resolves it to a product through the API, and replies to
 * Flutter on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.data.DefaultProductDataForm

internal suspend fun getProductForProductDataFormCoroutine(manager: FlutterTicketManager, formJson: String, result: MethodChannel.Result) {
        val formData = DefaultProductDataForm.fromJson(formJson)
        // A form that fails to parse gets an error reply at once, and the API is not called.
        if (formData == null) {
            result.error("", null, null)
            return
        }
        val backend = manager.api?.resolveProduct(formData)
        manager.activity?.runOnUiThread(ProductDataFormRunnable(result, backend))
    }
