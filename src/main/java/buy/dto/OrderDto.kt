/*
 * Holds a decoded order: its number, customer code and tickets keyed by string; every key is
 * required.
 */
package buy.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticket.dto.TicketDto

@Serializable
internal data class OrderDto(
    @SerialName("number")
    val number: String,
    @SerialName("customer_code")
    val customerCode: String,
    @SerialName("tickets")
    val tickets: Map<String, TicketDto>
)
