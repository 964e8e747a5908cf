/*
 * Maps an order record with capitalised JSON keys onto a Kotlin value and converts it to and from
 * JSON text through the shared jsonTicketingParser. Only id, bookingDate and tickets lack
 * defaults, so decoding needs them present.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.jsonTicketingParser

@Serializable
data class OrderResult(
    @SerialName("Id")
    val id: Long,

    @SerialName("Price")
    val price: Double? = 0.0,

    @SerialName("Currency")
    val currency: String = "EUR",

    @SerialName("Refund")
    val refund: Double? = 0.0,

    @SerialName("VatRate")
    val vatRate: Double? = 0.0,

    @SerialName("BookingDate")
    val bookingDate: String,

    @SerialName("Product")
    val productType: String? = "",

    @SerialName("CiBoId")
    val ciBoId: Long? = -1L,

    @SerialName("Tracking")
    val tracking: OrderResultTracking? = null,

    @SerialName("OrderStatus")
    val orderStatus: Int? = -1,

    @SerialName("PaymentMethod")
    val paymentMethod: Int? = -1,

    @SerialName("OrderNumber")
    val orderNumber: String? = null,

    @SerialName("Tickets")
    val tickets: List<OrderResultTicket>
) {

    /**
     * Encodes with the same parser that fromJson decodes with.
     */
    fun toJson(): String {
        return jsonTicketingParser.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJson(json: String): OrderResult? {
            return try {
                jsonTicketingParser.decodeFromString(serializer(), json)
            } catch (t: Throwable) {
                null
            }
        }
    }
}
