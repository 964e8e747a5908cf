/*
 * Decodes the call's data argument into a RentRequest and replies with telvoNia.submitOrder's
 * result as JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.RentRequest
import telvonia.rentalJson

internal suspend fun handleSubmitOrder(plugin: RentalPlugin, call: MethodCall, result: MethodChannel.Result) {
    val arg = plugin.getDataArgument(call)
    // Malformed JSON throws here, before any reply.
    val rentRequest = rentalJson.decodeFromString(RentRequest.serializer(), arg)
    result.success(plugin.telvoNia.submitOrder(rentRequest).toJsonString())
}
