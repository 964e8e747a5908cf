/*
 * Serializable ticket-on-departure record whose SerialName fixes the type name it is encoded
 * under.
 */
package ticketing.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.api.TicketOnDepartureDetail")
data class TicketOnDepartureDetail(
    val reference: String,
    val journeysBooked: Int,
    val cardRequired: Boolean
) {
    companion object
}
