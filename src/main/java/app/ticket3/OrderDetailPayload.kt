/*
 * Serializable payload naming one order by its id, and toString prints only that id.
 */
package app.ticket3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.TicketComponent

@TicketComponent
@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.DetailOrder.Payload")
data class OrderDetailPayload(val id: Long) {

    override fun toString(): String = "Payload(id=$id)"

}
