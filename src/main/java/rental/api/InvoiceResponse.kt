/*
 * Serializable response holding the invoice as a single String. Equality, hashing and toString all
 * go by that string, so two responses with the same text are equal.
 */
package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.api.API.Invoice.Response")
public class InvoiceResponse(public val invoice: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvoiceResponse) return false

        if (invoice != other.invoice) return false

        return true
    }

    override fun hashCode(): Int {
        return invoice.hashCode()
    }

    override fun toString(): String {
        return "Response(invoice=$invoice)"
    }

}
