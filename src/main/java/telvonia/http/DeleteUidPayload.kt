/*
 * Serializable request body for the DeleteUid call, carrying only the rental provider id.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.DeleteUid.Payload")
data class DeleteUidPayload(
    val rentalProviderId: String,
)
