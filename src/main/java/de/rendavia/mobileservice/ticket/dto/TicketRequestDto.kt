package de.rendavia.mobileservice.ticket.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for a list of tickets.
 */
@Serializable
data class TicketRequestDto(
    val tickets: List<TicketIdDto>, // List of tickets to be requested.
    val details: Boolean,
    @SerialName("provide_aztec_content") val provideAztecMultiPartFormDataContent: Boolean, // Flag to provide Aztec content.
    val parameters: Boolean
)
