/*
 * Decodes the call's data argument into an UnregisterRequest and replies with
 * telvoNia.fetchAccount's result as JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.UnregisterRequest
import telvonia.rentalJson

internal suspend fun handleFetchAccount(plugin: RentalPlugin, call: MethodCall, result: MethodChannel.Result) {
    val arg = plugin.getDataArgument(call)
    // Malformed or mismatched JSON throws here, before any reply.
    val unregisterRequest = rentalJson.decodeFromString(UnregisterRequest.serializer(), arg)
    result.success(plugin.telvoNia.fetchAccount(unregisterRequest).toJsonString())
}
