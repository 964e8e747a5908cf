/*
 * Decodes the call's data argument into a RegisterRequest and replies with
 * telvoNia.fetchRentalDetails's result as JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.RegisterRequest
import telvonia.rentalJson

internal suspend fun handleFetchRentalDetails(plugin: RentalPlugin, call: MethodCall, result: MethodChannel.Result) {
    val arg = plugin.getDataArgument(call)
    // Malformed or mismatched JSON throws here, before any reply.
    val registerRequest = rentalJson.decodeFromString(RegisterRequest.serializer(), arg)
    result.success(plugin.telvoNia.fetchRentalDetails(registerRequest).toJsonString())
}
