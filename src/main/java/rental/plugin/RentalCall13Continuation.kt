/*
 * Answers one Flutter method call by decoding its data argument, fetching through telvoNia, and
 * replying with JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.DetailedReservationRequest
import telvonia.lazyJson

internal class RentalCall13Continuation(
    private val plugin: RentalPlugin,
    private val call: MethodCall,
    private val result: MethodChannel.Result,
) {
    suspend fun run() {
        val arg = plugin.getDataArgument(call)
        // A decoding failure throws here, so run exits before result.success is called.
        val input = lazyJson.decodeFromString(DetailedReservationRequest.serializer(), arg)
        val manager = plugin.telvoNia
        val out = manager.fetchVehicle(input)
        result.success(out.toJsonString())
    }
}
