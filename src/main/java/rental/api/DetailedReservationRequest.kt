package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.telvonia.api.API.DetailedReservation.Request")
data class DetailedReservationRequest(val reservationId: Long, val providerId: String?) {
    // Not serialized; only set through withToken
    @Transient
    var token = ""
        private set

    /** Returns a copy of this request carrying the given token. */
    fun withToken(token: String): DetailedReservationRequest {
        // copy() carries reservationId and providerId only, so the token is assigned here and this
        // request keeps its own value.
        val request = copy()
        request.token = token
        return request
    }

    /**
     * The token is left out so printing a request does not reveal it.
     */
    override fun toString(): String = "Request(reservationId=$reservationId, providerId=$providerId)"
}
