/*
 * Wraps a single activation item, serialized under the return_trip key.
 */
package de.rendavia.mobileservice.ticket.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TicketActivationDto(
    @SerialName("return_trip") val returnTrip: TicketActivationItemDto,
)
