/*
 * Request body for creating a rental order. Nullable fields have no defaults, so callers must pass
 * them, even as null.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.CreateRentalOrder.Payload")
data class CreateRentalOrderPayload(
    val rentalProviderId: String,
    val operatingAreaId: String,
    val isCanceled: Boolean,
    val paymentId: String?,
    val rentalOrderId: Long?,
    val payStatus: String?,
    val commonOptions: List<CommonOption>?
)
