/*
 * Holds the fields of a request to create or cancel an order. They are converted to and from JSON
 * through the shared jsonTicketingParser under the capitalized SerialName keys.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.ticketing.jsonTicketingParser

@Serializable
data class CreateCiBoOrderPayload(
    @SerialName("IsCancel")
    val isCancel: Boolean? = null,
    @SerialName("PayId")
    val payID: String? = null,
    @SerialName("SubjectId")
    val subjectId: String? = null,
    @SerialName("OrderId")
    val orderId: String? = null,
    @SerialName("Client")
    val client: String? = null,
    @SerialName("PayPalRequestId")
    var payPalRequestId: String? = null
) {

    fun toJson() = jsonTicketingParser.encodeToString(this)

    companion object {
        // Any decoding failure, such as malformed JSON or a type mismatch, gives null instead of
        // throwing. Every field defaults to null, so keys left out of the JSON still decode.
        fun fromJson(json: String): CreateCiBoOrderPayload? = try {
            jsonTicketingParser.decodeFromString(json)
        } catch (e: Throwable) {
            null
        }
    }
}
