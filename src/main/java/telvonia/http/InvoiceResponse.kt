/*
 * Serializable invoice response holding the invoice as a single non-null string, printed under the
 * label Response.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.Invoice.Response")
data class InvoiceResponse(
    val invoice: String,
) {
    override fun toString(): String {
        return "Response(invoice=$invoice)"
    }
}
