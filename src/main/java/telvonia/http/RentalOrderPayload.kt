/*
 * Serializable request payload naming one rental order by id, with optional provider id.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.DetailedRentalOrder.Payload")
data class RentalOrderPayload(
    val rentalOrderId: Long,
    val rentalProviderId: String?
) {
    /**
     * Prints Payload(...) instead of the data-class default RentalOrderPayload(...).
     */
    override fun toString(): String =
        "Payload(rentalOrderId=$rentalOrderId, rentalProviderId=$rentalProviderId)"

    companion object;
}
