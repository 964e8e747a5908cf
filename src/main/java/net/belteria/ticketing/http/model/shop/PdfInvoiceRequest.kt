/*
 * Pairs a serializable body of ticket order ids with a reply carrying a PDF invoice string or an
 * error.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class PdfInvoiceRequest {
    @Serializable
    data class Payload(
        @SerialName("TicketOrderId") val orderIds: List<Long>
    )

    /**
     * Invoice defaults to null, so a reply without that key still decodes.
     */
    @Serializable
    data class Response(
        @SerialName("Invoice") val invoice: String? = null,
        @SerialName("Error") override val error: ResponseError?
    ) : IResponse
}
