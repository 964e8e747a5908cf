/*
 * Decodes the data argument as a CurrentCreditRequest, calls telvoNia's fetchRentalHistory with
 * it, and replies with the result as JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.CurrentCreditRequest
import telvonia.lazyJson

internal class RentalCall22Continuation(
    private val plugin: RentalPlugin,
    private val call: MethodCall,
    private val result: MethodChannel.Result,
) {
    /**
     * Both decoding and fetching must succeed before the call is answered.
     */
    suspend fun run() {
        val arg = plugin.getDataArgument(call)
        val input = lazyJson.decodeFromString(CurrentCreditRequest.serializer(), arg)
        val manager = plugin.telvoNia
        val out = manager.fetchRentalHistory(input)
        result.success(out.toJsonString())
    }
}
