/*
 * Models a ticket identifier as either a bare ticket_id or a ticket_id paired with a
 * customer_code, both under one sealed type.
 */
package ticket.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.TicketIdSerializer

/**
 * TicketIdSerializer replaces the default sealed serializer, so it decides which variant a payload
 * becomes.
 */
@Serializable(with = TicketIdSerializer::class)
sealed class TicketIdDto {
    @Serializable
    @SerialName("de.rendavia.mobileservice.ticket.dto.TicketIdDto.Plain")
    data class Plain(
        @SerialName("ticket_id") val ticketId: String
    ) : TicketIdDto()

    @Serializable
    @SerialName("de.rendavia.mobileservice.ticket.dto.TicketIdDto.Complex")
    data class Complex(
        @SerialName("ticket_id") val ticketId: String,
        @SerialName("customer_code") val customerCode: String
    ) : TicketIdDto()
}
