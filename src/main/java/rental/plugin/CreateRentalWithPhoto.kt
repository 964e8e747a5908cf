/*
 * Reads the call's JSON data argument, builds an UploadPhotoRequest from its providerId, orderId
 * and Base64 photo, and replies with telvoNia.fetchPriceQuote's result as a JSON string.
 */
package rental.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.io.encoding.Base64
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import rental.api.UploadPhotoRequest
import telvonia.rentalJson

internal suspend fun createRentalWithPhoto(
    plugin: RentalPlugin,
    call: MethodCall,
    result: MethodChannel.Result
) {
    val arg = plugin.getDataArgument(call)
    val json = rentalJson.decodeFromString(JsonObject.serializer(), arg)
    // A missing key throws at !!, and a non-numeric orderId throws at long, so result.success is
    // not reached.
    val providerId = json["providerId"]!!.jsonPrimitive.content
    val orderId = json["orderId"]!!.jsonPrimitive.long
    val photo = json["photo"]!!.jsonPrimitive.content
    // Invalid Base64 also throws here.
    val photoBytes = Base64.decode(photo)
    val uploadPhotoRequest = UploadPhotoRequest(providerId, orderId, photoBytes)
    result.success(plugin.telvoNia.fetchPriceQuote(uploadPhotoRequest).toJsonString())
}
