/*
 * Decodes the data argument as an EndRentRequest, hands it to telvoNia's fetchStation, and answers
 * with JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.EndRentRequest
import telvonia.lazyJson

internal class RentalCall16Continuation(
    private val plugin: RentalPlugin,
    private val call: MethodCall,
    private val result: MethodChannel.Result,
) {
    suspend fun run() {
        val arg = plugin.getDataArgument(call)
        val input = lazyJson.decodeFromString(EndRentRequest.serializer(), arg)
        val manager = plugin.telvoNia
        val out = manager.fetchStation(input)
        // Each completed run answers the call once, as Flutter's Result expects.
        result.success(out.toJsonString())
    }
}
