/*
 * Serializable request with a provider id and an operation area id; the token is excluded from
 * encoding and set afterwards on a copy through withToken.
 */
package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.telvonia.api.API.Register.Request")
data class RegisterRequest(
    val providerId: String,
    val operationAreaId: String,
) : ApiRequest<RegisterRequest> {

    @Transient
    override var token: String = ""

    /**
     * Copies both serialized fields into a new instance and sets its token, leaving this instance
     * unchanged.
     */
    override fun withToken(token: String): RegisterRequest {
        val self = RegisterRequest(providerId, operationAreaId)
        self.token = token
        return self
    }

    companion object
}
