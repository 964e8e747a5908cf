/*
 * Decodes the call's data argument into an UpdateLegalAgreementsRequest and replies with
 * telvoNia.fetchBookingDetails's result as JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.UpdateLegalAgreementsRequest
import telvonia.rentalJson

internal suspend fun handleFetchBookingDetails(plugin: RentalPlugin, call: MethodCall, result: MethodChannel.Result) {
    val arg = plugin.getDataArgument(call)
    // Malformed or mismatched JSON throws here, before any reply.
    val request = rentalJson.decodeFromString(UpdateLegalAgreementsRequest.serializer(), arg)
    result.success(plugin.telvoNia.fetchBookingDetails(request).toJsonString())
}
