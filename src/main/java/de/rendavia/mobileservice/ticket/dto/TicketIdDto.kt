/*
 * Models a ticket identifier in one of two shapes, a bare ticket id or a ticket id paired with a
 * customer code, both encoded through one custom serializer.
 */
package de.rendavia.mobileservice.ticket.dto

import de.rendavia.mobileservice.core.serilization.TicketIdSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Either variant is encoded through TicketIdSerializer rather than the default sealed-class
 * handling.
 */
@Serializable(with = TicketIdSerializer::class)
sealed class TicketIdDto {
    /**
     * Both variants write the ticket_id key; only this one adds customer_code.
     */
    @Serializable
    data class Complex(
        @SerialName("ticket_id") val ticketId: String,
        @SerialName("customer_code") val customerCode: String
    ) : TicketIdDto()

    @Serializable
    data class Plain(@SerialName("ticket_id") val ticketId: String) : TicketIdDto()
}
