/*
 * Forwards the raw data argument to telvoNia's cancelRental without decoding and replies with its
 * JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class RentalCall1Continuation(
    private val plugin: RentalPlugin,
    private val call: MethodCall,
    private val result: MethodChannel.Result,
) {
    suspend fun run() {
        // There is no serializer step, so this string reaches cancelRental unchanged.
        val arg = plugin.getDataArgument(call)
        val manager = plugin.telvoNia
        val out = manager.cancelRental(arg)
        result.success(out.toJsonString())
    }
}
