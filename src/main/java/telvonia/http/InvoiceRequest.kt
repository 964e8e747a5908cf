/*
 * Serializable invoice payload holding a non-null list of ticket order IDs; its toString labels it
 * Payload.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.Invoice.Payload")
data class InvoiceRequest(
    /**
     * IDs of the ticket orders.
     */
    val ticketOrderId: List<Long>,
) {
    override fun toString(): String {
        return "Payload(ticketOrderId=$ticketOrderId)"
    }
}
