/*
 * Serializable request to unpause a rent order with a provider; its token stays out of the JSON
 * and is set only through withToken.
 */
package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.telvonia.api.API.UnpauseRent.Request")
data class UnpauseRentRequest(
    val orderId: Long,
    val providerId: String,
) : ApiRequest<UnpauseRentRequest> {

    @Transient
    override var token: String = ""

    override fun withToken(token: String): UnpauseRentRequest {
        // A new instance leaves this request's token unchanged.
        val self = UnpauseRentRequest(orderId, providerId)
        self.token = token
        return self
    }

    companion object
}
