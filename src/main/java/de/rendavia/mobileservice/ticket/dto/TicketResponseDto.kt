/*
 * Models a response whose tickets map string keys to TicketDto values, for kotlinx.serialization.
 */
package de.rendavia.mobileservice.ticket.dto

import kotlinx.serialization.Serializable

@Serializable
data class TicketResponseDto(
    val tickets: Map<String, TicketDto>,
)
