/*
 * Decodes the call's data argument into a CreateRentalOrderRequest and replies to the Flutter call
 * with telvoNia.fetchRentalHistory's result as JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.CreateRentalOrderRequest
import telvonia.rentalJson

internal suspend fun handleFetchRentalHistory(plugin: RentalPlugin, call: MethodCall, result: MethodChannel.Result) {
    val arg = plugin.getDataArgument(call)
    // Malformed or mismatched JSON throws here, before any reply.
    val createRentalOrderRequest = rentalJson.decodeFromString(CreateRentalOrderRequest.serializer(), arg)
    result.success(plugin.telvoNia.fetchRentalHistory(createRentalOrderRequest).toJsonString())
}
