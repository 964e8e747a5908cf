/*
 * Serializable request that sets a provider's uid; the token stays outside the JSON and is
 * attached by withToken.
 */
package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.telvonia.api.API.UpdateUid.Request")
data class UpdateUidRequest(
    val providerId: String,
    val uid: String,
) : ApiRequest<UpdateUidRequest> {

    @Transient
    override var token: String = ""

    override fun withToken(token: String): UpdateUidRequest {
        // A fresh instance, so the receiver keeps its own token.
        val self = UpdateUidRequest(providerId, uid)
        self.token = token
        return self
    }

    companion object
}
