/*
 * Serializable request holding an optional list of provider ids, a maximum count and an index,
 * plus a token kept out of the serialized form. The token is set only through withToken, and
 * equals, hashCode and toString all ignore it, so requests that differ only in token are equal.
 */
package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.telvonia.api.API.HistoricRentals.Request")
public class HistoricRentalsRequest(
    public val providerIds: List<String>?,
    public val maxNumber: Int,
    public val index: Int
) {
    // Not serialized; only set through withToken.
    @Transient
    public var token: String = ""
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HistoricRentalsRequest) return false

        if (providerIds != other.providerIds) return false
        if (maxNumber != other.maxNumber) return false
        if (index != other.index) return false

        return true
    }

    /**
     * Builds a fresh copy with the same three fields and the token set, leaving this instance's
     * token unchanged.
     */
    public fun withToken(token: String): HistoricRentalsRequest {
        return HistoricRentalsRequest(providerIds, maxNumber, index).apply {
            this.token = token
        }
    }

    override fun hashCode(): Int {
        // A null providerIds hashes as 0, which matches equals, where two null lists compare
        // equal.
        var result = providerIds?.hashCode() ?: 0
        result = 31 * result + maxNumber
        result = 31 * result + index
        return result
    }

    override fun toString(): String {
        return "Request(providerIds=$providerIds, maxNumber=$maxNumber, index=$index)"
    }


}
