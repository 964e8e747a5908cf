/*
 * Serializable request carrying an order id, a provider id and an optional coordinate, while the
 * token stays outside the encoded form and is attached afterwards through withToken.
 */
package rental.api

import net.belteria.common.geo.Coordinate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** 暂停租用请求 */
@Serializable
@SerialName("net.belteria.telvonia.api.API.PauseRent.Request")
data class PauseRentRequest (
    val orderId: Long,
    val providerId: String,
    val coord: Coordinate?
) : ApiRequest<PauseRentRequest> {

    /**
     * Transient, so the token is never encoded, and a decoded request always starts with the empty
     * default.
     */
    @Transient
    override var token: String = ""

    /**
     * Returns a new instance with the token set, leaving this one and its token unchanged.
     */
    override fun withToken(token: String): PauseRentRequest {
        val self = PauseRentRequest(orderId, providerId, coord)
        self.token = token
        return self
    }

    companion object
}
