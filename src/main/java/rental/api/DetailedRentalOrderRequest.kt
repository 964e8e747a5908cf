package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.telvonia.api.API.DetailedRentalOrder.Request")
data class DetailedRentalOrderRequest(val orderId: Long, val providerId: String?) {
    // Not serialized; only set through withToken
    @Transient
    var token = ""
        private set

    /** Returns a copy of this request carrying the given token. */
    fun withToken(token: String): DetailedRentalOrderRequest {
        // copy() carries orderId and providerId but not the transient token, which is why it is
        // assigned here and this request stays unchanged.
        val request = copy()
        request.token = token
        return request
    }

    /**
     * The token is left out so printing a request does not reveal it.
     */
    override fun toString(): String = "Request(orderId=$orderId, providerId=$providerId)"
}
