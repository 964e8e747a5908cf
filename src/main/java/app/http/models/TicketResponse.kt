/*
 * Wraps a response's optional ticket; a missing "Ticket" key decodes as null.
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TicketResponse(
    @SerialName("Ticket") val ticket: Ticket? = null,
) {
    override fun toString(): String = "Response(ticket=$ticket)"
}
