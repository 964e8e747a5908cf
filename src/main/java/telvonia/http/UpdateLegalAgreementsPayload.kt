/*
 * Serializable payload with one non-null rental provider id and a list of LegalAgreement entries;
 * neither field has a default.
 */
package telvonia.http

import app.rental.data.LegalAgreement
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.example.telvonia.http.UpdateLegalAgreements.Payload")
data class UpdateLegalAgreementsPayload(
        val rentalProviderId: String,
        val legalAgreements: List<LegalAgreement>
)
