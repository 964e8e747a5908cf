/*
 * Serializable payload asking for the legal agreements of a single rental provider, given by a
 * non-null string ID.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.GetLegalAgreements.Payload")
data class LegalAgreementsRequest(
    /**
     * The ID of the rental provider.
     */
    val rentalProviderId: String,
) {
    override fun toString(): String {
        return "Payload(rentalProviderId=$rentalProviderId)"
    }
}
