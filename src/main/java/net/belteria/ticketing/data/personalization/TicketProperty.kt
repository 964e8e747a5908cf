/*
 * Holds one key/value property attached to a ticket under capitalized field names; only ticketId
 * is required when decoding.
 */
package net.belteria.ticketing.data.personalization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TicketProperty(
    @SerialName("Id")
    val id: Long? = null,
    @SerialName("TicketId")
    val ticketId: Long,
    @SerialName("Key")
    val key: String? = null,
    @SerialName("Value")
    val value: String? = null,
)
