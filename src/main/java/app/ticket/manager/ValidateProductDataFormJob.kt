/*
 * Parses a product data form, purchases it through the api, and posts the invoices with the
 * Flutter result to the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.data.DefaultProductDataForm

internal suspend fun validateProductDataForm(jsonString: String, result: MethodChannel.Result, manager: FlutterTicketManager) {
    val form = DefaultProductDataForm.fromJson(jsonString)
    // When fromJson returns null, the else branch answers the channel at once with an empty string
    // and the api is never called.
    if (form != null) {
        val invoices = manager.api?.purchaseTicket(form)
        manager.activity?.runOnUiThread(FetchInvoiceContinuation(0, result, invoices))
    } else
        result.success("")
}
