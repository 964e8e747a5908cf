/*
 * Parses the data argument as a CreateReservationRequest, runs telvoNia's fetchPayment on it, and
 * replies with JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.CreateReservationRequest
import telvonia.lazyJson

internal class RentalCall19Continuation(
    private val plugin: RentalPlugin,
    private val call: MethodCall,
    private val result: MethodChannel.Result,
) {
    suspend fun run() {
        val arg = plugin.getDataArgument(call)
        // Malformed input throws here, so result.success is never reached.
        val input = lazyJson.decodeFromString(CreateReservationRequest.serializer(), arg)
        val manager = plugin.telvoNia
        val out = manager.fetchPayment(input)
        result.success(out.toJsonString())
    }
}
