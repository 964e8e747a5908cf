/*
 * Reads the data argument as an ActiveReservationsRequest, sends it to telvoNia's
 * fetchCarCategories, and replies with the output as JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.ActiveReservationsRequest
import telvonia.lazyJson

internal class RentalCall21Continuation(
    private val plugin: RentalPlugin,
    private val call: MethodCall,
    private val result: MethodChannel.Result,
) {
    suspend fun run() {
        val arg = plugin.getDataArgument(call)
        val input = lazyJson.decodeFromString(ActiveReservationsRequest.serializer(), arg)
        val manager = plugin.telvoNia
        val out = manager.fetchCarCategories(input)
        // toJsonString turns the output back into text for the Flutter side.
        result.success(out.toJsonString())
    }
}
