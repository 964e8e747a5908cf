/*
 * Serializable request to unregister from a provider; its token is excluded from the JSON and
 * added by withToken.
 */
package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.telvonia.api.API.Unregister.Request")
data class UnregisterRequest(
    val providerId: String,
) : ApiRequest<UnregisterRequest> {

    @Transient
    override var token: String = ""

    override fun withToken(token: String): UnregisterRequest {
        // Returning a new instance keeps the receiver's token as it was.
        val self = UnregisterRequest(providerId)
        self.token = token
        return self
    }

    companion object
}
