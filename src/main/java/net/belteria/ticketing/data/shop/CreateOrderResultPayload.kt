/*
 * Maps an order result whose JSON keys are capitalized onto camel-case string properties, encoding
 * and decoding through the shared jsonTicketingParser.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.jsonTicketingParser

@Serializable
data class CreateOrderResultPayload(
    @SerialName("IsCanceled") val isCanceled: String = "",
    @SerialName("PaymentId") val paymentId: String = "",
    @SerialName("TicketFormat") val ticketFormat: String = "",
    @SerialName("TicketOderIds") val ticketOrderIds: String = ""
) {

    fun toJson(): String = jsonTicketingParser.encodeToString(serializer(), this)

    companion object {
        fun fromJson(json: String): CreateOrderResultPayload? {
            return try {
                jsonTicketingParser.decodeFromString<CreateOrderResultPayload>(json)
            } catch (error: Throwable) {
                null
            }
        }

    }
}
