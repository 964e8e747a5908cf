/*
 * Turns the call's data argument into an OpenRequest, passes it to telvoNia's fetchDamageReports,
 * and sends back its JSON form.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.OpenRequest
import telvonia.lazyJson

internal class RentalCall15Continuation(
    private val plugin: RentalPlugin,
    private val call: MethodCall,
    private val result: MethodChannel.Result,
) {
    /**
     * Called from a coroutine; any exception escapes without touching result.
     */
    suspend fun run() {
        val arg = plugin.getDataArgument(call)
        val input = lazyJson.decodeFromString(OpenRequest.serializer(), arg)
        val manager = plugin.telvoNia
        val out = manager.fetchDamageReports(input)
        result.success(out.toJsonString())
    }
}
