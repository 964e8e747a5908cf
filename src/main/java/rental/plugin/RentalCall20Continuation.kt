/*
 * Decodes the data argument as a CancelReservationRequest, passes it to telvoNia's fetchInvoice,
 * and replies with the result's JSON string.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.CancelReservationRequest
import telvonia.lazyJson

internal class RentalCall20Continuation(
    private val plugin: RentalPlugin,
    private val call: MethodCall,
    private val result: MethodChannel.Result,
) {
    suspend fun run() {
        val arg = plugin.getDataArgument(call)
        val input = lazyJson.decodeFromString(CancelReservationRequest.serializer(), arg)
        val manager = plugin.telvoNia
        // If this suspending call throws, result receives no reply.
        val out = manager.fetchInvoice(input)
        result.success(out.toJsonString())
    }
}
