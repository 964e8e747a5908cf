package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.telvonia.api.API.DeleteUid.Request")
data class DeleteUidRequest(val providerId: String?) {
    // Not serialized; only set through withToken
    @Transient
    var token = ""
        private set

    /** Returns a copy of this request carrying the given token. */
    fun withToken(token: String): DeleteUidRequest {
        // copy() only carries providerId, so the token is set afresh here and the receiver keeps
        // its own.
        val request = copy()
        request.token = token
        return request
    }

    /**
     * The token is deliberately left out of the text form.
     */
    override fun toString(): String = "Request(providerId=$providerId)"
}
