/*
 * Serializable register request naming a provider and an operation area, either of which may be
 * null.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.Register.Payload")
data class RegisterPayload(
    val rentalProviderId: String?,
    val operationAreaId: String?
) {
    /**
     * Prints as Payload, not RegisterPayload.
     */
    override fun toString(): String =
        "Payload(rentalProviderId=$rentalProviderId, operationAreaId=$operationAreaId)"
}
