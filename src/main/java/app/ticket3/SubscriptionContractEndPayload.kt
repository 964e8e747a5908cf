/*
 * Request body carrying one ticket class under the TicketClass key, empty by default.
 */
package app.ticket3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionContractEndPayload(
    @SerialName("TicketClass")
    val ticketClass: String = ""
)
