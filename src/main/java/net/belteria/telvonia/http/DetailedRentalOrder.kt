/*
 * Bundles the endpoint path with the serializable request and response shapes for fetching one
 * detailed rental order.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object DetailedRentalOrder {
    const val endpoint: String = "/Rental/DetailedRentalOrder"

    @Serializable
    data class Payload(
        val rentalOrderId: Long,
        val rentalProviderId: String?
    )

    /**
     * Both fields default to null, so a response that omits either key still deserializes.
     */
    @Serializable
    data class Response(
        val rentalOrder: Booking? = null,
        override val error: Error? = null
    ) : BaseResponse
}
