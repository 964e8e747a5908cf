/*
 * Serializable unpause request body, where the rental order id is required but the provider id may
 * be null.
 */
package telvonia.http

import kotlinx.serialization.Serializable

@Serializable
internal data class UnpausePayload(
    val rentalOrderId: Long,
    val rentalProviderId: String?,
) {
    override fun toString(): String = "Payload(rentalOrderId=$rentalOrderId, rentalProviderId=$rentalProviderId)"
}
