package ticket.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The tickets arrive as one map keyed by ticket ID
@Serializable
@SerialName("de.rendavia.mobileservice.ticket.dto.TicketResponseDto")
data class TicketResponseDto(

    val tickets: Map<String, TicketDto>
)
