/*
 * Wraps the tickets to activate into one serializable payload under the key Tickets.
 */
package app.ticket3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.ActivateTicketRequest.Payload")
data class ActivatePayload(@SerialName("Tickets") val tickets: List<ActivationTicket>)
