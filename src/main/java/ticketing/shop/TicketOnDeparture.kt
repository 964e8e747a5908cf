/*
 * Records a ticket reference, booked journey count and card flag.
 */
package ticketing.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is absent.
 */
@Serializable
@SerialName("net.belteria.ticketing.data.shop.TicketOnDeparture")
data class TicketOnDeparture(
    @SerialName("Reference")
    val reference: String,
    @SerialName("JourneysBooked")
    val journeysBooked: Int,
    @SerialName("CardRequired")
    val cardRequired: Boolean
)
