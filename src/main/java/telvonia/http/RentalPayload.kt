/*
 * Serializable request body describing a vehicle rental by vehicle, order, provider and operating
 * area; every field may be null.
 */
package telvonia.http

import kotlinx.serialization.Serializable

@Serializable
internal data class RentalPayload(
    val vehicleId: String?,
    val rentalOrderId: Long?,
    val rentalProviderId: String?,
    val operatingAreaId: String?,
    val operatingAreaName: String?,
) {
    /**
     * Output is labelled Payload rather than the class name.
     */
    override fun toString(): String =
        "Payload(vehicleId=$vehicleId, rentalOrderId=$rentalOrderId, rentalProviderId=$rentalProviderId, " +
            "operatingAreaId=$operatingAreaId, operatingAreaName=$operatingAreaName)"
}
