/*
 * Decodes the call's data argument into an InvoiceRequest and replies with
 * telvoNia.fetchInsurance's result as JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.InvoiceRequest
import telvonia.rentalJson

internal suspend fun handleFetchInsurance(plugin: RentalPlugin, call: MethodCall, result: MethodChannel.Result) {
    val arg = plugin.getDataArgument(call)
    // Malformed or mismatched JSON throws here, before any reply.
    val insuranceRequest = rentalJson.decodeFromString(InvoiceRequest.serializer(), arg)
    result.success(plugin.telvoNia.fetchInsurance(insuranceRequest).toJsonString())
}
