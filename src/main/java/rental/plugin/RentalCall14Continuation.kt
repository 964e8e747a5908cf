/*
 * Decodes the call's data argument as a StateRequest, hands it to telvoNia's fetchReturnInfo, and
 * replies with the outcome's JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.StateRequest
import telvonia.lazyJson

internal class RentalCall14Continuation(
    private val plugin: RentalPlugin,
    private val call: MethodCall,
    private val result: MethodChannel.Result,
) {
    suspend fun run() {
        val arg = plugin.getDataArgument(call)
        val input = lazyJson.decodeFromString(StateRequest.serializer(), arg)
        val manager = plugin.telvoNia
        // The reply is sent only after this suspending call returns.
        val out = manager.fetchReturnInfo(input)
        result.success(out.toJsonString())
    }
}
