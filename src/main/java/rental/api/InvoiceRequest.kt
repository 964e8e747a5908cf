/*
 * Serializable request naming an order by its Long id, with a token that stays out of the
 * serialized form and is set only by withToken.
 */
package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.telvonia.api.API.Invoice.Request")
public class InvoiceRequest(public val orderId: Long) {
    // Not serialized; only set through withToken.
    @Transient
    public var token: String = ""
        private set

    public fun withToken(token: String): InvoiceRequest {
        // Returns a new instance carrying the token, and the receiver keeps its own token.
        return InvoiceRequest(orderId).apply { this.token = token }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvoiceRequest) return false

        // The token is not compared, so a copy made by withToken equals the original.
        if (orderId != other.orderId) return false

        return true
    }

    override fun hashCode(): Int {
        return orderId.hashCode()
    }

    override fun toString(): String {
        return "Request(orderId=$orderId)"
    }

}
