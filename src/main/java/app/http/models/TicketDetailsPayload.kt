/*
 * Encodes a Long as the lone Id field, so 42 becomes {"Id":42}.
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TicketDetailsPayload(
    @SerialName("Id")
    val id: Long
)
