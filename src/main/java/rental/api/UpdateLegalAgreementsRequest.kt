/*
 * Serializable request that updates a provider's legal agreements; it does not implement
 * ApiRequest, and its token can be set only through withToken.
 */
package rental.api

import app.rental.data.LegalAgreement
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class UpdateLegalAgreementsRequest(
    val providerId: String,
    val legalAgreements: List<LegalAgreement>
) {
    @Transient
    var token: String = ""
        private set

    fun withToken(token: String): UpdateLegalAgreementsRequest {
        // copy() copies constructor values only, not token.
        val copy = this.copy()
        copy.token = token
        return copy
    }

    override fun toString(): String = "Request(providerId=$providerId)"
}
