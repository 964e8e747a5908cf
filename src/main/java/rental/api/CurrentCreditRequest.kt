package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.telvonia.api.API.CurrentCredit.Request")
data class CurrentCreditRequest(val providerId: String) {
    // Not serialized; only set through withToken
    @Transient
    var token = ""
        private set

    /** Returns a copy of this request carrying the given token. */
    fun withToken(token: String): CurrentCreditRequest {
        // copy() rebuilds from constructor properties only, so the new request starts with an
        // empty token and this one stays unchanged.
        val request = copy()
        request.token = token
        return request
    }

    /**
     * The token is left out so it never shows up in printed output.
     */
    override fun toString(): String = "Request(providerId=$providerId)"
}
