/*
 * Serializable body for the PdfInvoiceRequest payload: a required list of order ids written under
 * the single key TicketOrderId.
 */
package app.ticket3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.PdfInvoiceRequest.Payload")
data class PdfInvoiceRequestPayload(
        @SerialName("TicketOrderId")
        val orderIds: List<Long>,
) {
    override fun toString(): String = "Payload(orderIds=$orderIds)"

    companion object {
    }
}
