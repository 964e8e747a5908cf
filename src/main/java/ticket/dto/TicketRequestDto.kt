/*
 * Serializable request holding the ticket IDs plus three flags. Only the aztec flag is renamed on
 * the wire, to provide_aztec_content.
 */
package ticket.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.ticket.dto.TicketRequestDto")
data class TicketRequestDto(

    val tickets: List<TicketIdDto>,

    val details : Boolean,

    @SerialName("provide_aztec_content")
    val provideAztecMultiPartFormDataContent : Boolean,

    val parameters : Boolean
)
