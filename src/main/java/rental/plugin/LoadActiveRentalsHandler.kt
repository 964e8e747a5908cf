/*
 * Decodes the call's data argument into a DeleteUidRequest and replies with
 * telvoNia.loadActiveRentals's result as JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.DeleteUidRequest
import telvonia.rentalJson

internal suspend fun handleLoadActiveRentals(plugin: RentalPlugin, call: MethodCall, result: MethodChannel.Result) {
    val arg = plugin.getDataArgument(call)
    // Malformed or mismatched JSON throws here, before any reply.
    val deleteUidRequest = rentalJson.decodeFromString(DeleteUidRequest.serializer(), arg)
    result.success(plugin.telvoNia.loadActiveRentals(deleteUidRequest).toJsonString())
}
