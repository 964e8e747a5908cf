/*
 * Serializable reply to PdfInvoiceRequest: Invoice defaults to null, while Error has no default,
 * so under default Json settings its key must appear even when null.
 */
package app.ticket3

import app.backend2.ResponseError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.PdfInvoiceRequest.Response")
data class PdfInvoiceRequestResponse(
        @SerialName("Invoice")
        val invoice: String? = null,

        @SerialName("Error")
        val error: ResponseError?,
) {
    override fun toString(): String = "Response(invoice=$invoice, error=$error)"

    companion object {
    }
}
