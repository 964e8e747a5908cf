package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Data sent when requesting to cancel a reservation
 */
@Serializable
@SerialName("net.belteria.telvonia.api.API.CancelReservation.Request")
class CancelReservationRequest(val providerId: String, val reservationId: Int) {

    /**
     * Token kept with the request; not part of the serialized form
     */
    @Transient
    var token: String = ""
        /**
         * The token is set only through withToken, so it is fixed once a request has been created.
         */
        private set

    /**
     * Returns a copy of this instance but with a new token
     */
    fun withToken(token: String): CancelReservationRequest {
        // The copy has to be rebuilt from its constructor fields because the token is not one of
        // them.
        val request = CancelReservationRequest(providerId, reservationId)
        request.token = token
        return request
    }

    /**
     * The token takes no part in equality, so requests that differ only by token compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CancelReservationRequest) return false

        if (providerId != other.providerId) return false
        if (reservationId != other.reservationId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = providerId.hashCode()
        // The standard 31 multiplier mixes the two fields in an order that matters.
        result = 31 * result + reservationId.hashCode()
        return result
    }

    override fun toString(): String {
        return "Request(providerId=$providerId, reservationId=$reservationId)"
    }
}
