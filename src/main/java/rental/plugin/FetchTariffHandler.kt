/*
 * Decodes the call's data argument into a LegalAgreementsRequest and replies to the Flutter call
 * with telvoNia.fetchTariff's result as JSON.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import rental.api.LegalAgreementsRequest
import telvonia.rentalJson

internal suspend fun handleFetchTariff(plugin: RentalPlugin, call: MethodCall, result: MethodChannel.Result) {
    val arg = plugin.getDataArgument(call)
    // Malformed or mismatched JSON throws here, before any reply.
    val legalAgreementsRequest = rentalJson.decodeFromString(LegalAgreementsRequest.serializer(), arg)
    result.success(plugin.telvoNia.fetchTariff(legalAgreementsRequest).toJsonString())
}
