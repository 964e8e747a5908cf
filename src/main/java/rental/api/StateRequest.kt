/*
 * Holds a state query for one vehicle, provider and order with an optional operating area, and
 * lets callers attach a token by taking a copy through withToken.
 */
package rental.api

import app.rental.data.OperatingArea
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.telvonia.api.API.State.Request")
data class StateRequest(
    val vehicleId: String,
    val providerId: String,
    val orderId: Long,
    val operatingArea: OperatingArea?
) {

    // Not part of the serialized form and not compared in equals
    @Transient
    var token: String = ""
        private set

    /**
     * Copies the four constructor values into a new instance and sets the token there, since the
     * setter is private; the receiver keeps its own token.
     */
    fun withToken(token: String): StateRequest {
        return StateRequest(
            this.vehicleId, this.providerId, this.orderId, this.operatingArea
        ).also {
            it.token = token
        }
    }

    /**
     * The token is left out of this text.
     */
    override fun toString(): String {
        return "Request(vehicleId=$vehicleId, providerId=$providerId, orderId=$orderId, operatingArea=$operatingArea)"
    }
}
