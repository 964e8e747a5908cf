/*
 * Serializable wrapper that holds the activation item under the key return_trip.
 */
package ticket.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TicketActivationDto(
    @SerialName("return_trip")
    val returnTrip: TicketActivationItemDto,
)
