/*
 * Bundles the path, request body and response shape for opening a rental, all serialized with
 * kotlinx.serialization.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object Open {
    const val endpoint = "/Rental/Open"

    @Serializable
    data class Payload(
        val vehicleId: String?,
        val rentalOrderId: Long,
        val rentalProviderId: String,
        val operatingAreaId: String?,
        val operatingAreaName: String?,
    )

    /**
     * Booking defaults to null when absent, so an error-only reply still decodes.
     */
    @Serializable
    data class Response(
        val booking: Booking? = null,
        override val error: Error?,
    ) : BaseResponse
}
