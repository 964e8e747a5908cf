package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Data sent when requesting active reservations
 */
@Serializable
@SerialName("net.belteria.telvonia.api.API.ActiveReservations.Request")
class ActiveReservationsRequest(val providerIds: List<String>?, val maxNumber: Int, val index: Int) {

    /**
     * Token kept with the request; not part of the serialized form
     */
    @Transient
    var token: String = ""
        /**
         * The token can only be set through withToken, so a request never changes its token after
         * it has been created.
         */
        private set

    /**
     * Returns a copy of this instance but with a new token
     */
    fun withToken(token: String): ActiveReservationsRequest {
        // The token is not a constructor parameter, so the copy is rebuilt from the three
        // serialized fields and then given the token.
        val request = ActiveReservationsRequest(providerIds, maxNumber, index)
        request.token = token
        return request
    }

    /**
     * The token is ignored, so two copies of a request that differ only in their token compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActiveReservationsRequest) return false

        if (providerIds != other.providerIds) return false
        if (maxNumber != other.maxNumber) return false
        if (index != other.index) return false

        return true
    }

    override fun hashCode(): Int {
        // A null providerIds list hashes to 0, which matches equals treating two null lists as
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
