/*
 * Pairs the serializable request body and reply for the booking update call with its endpoint
 * path.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object UpdateBooking {

    const val endpoint = "/Rental/UpdateBooking"

    /**
     * Only rentalOrderId has no default, so every payload must supply it; the other fields may
     * stay null.
     */
    @Serializable
    data class Payload(
        val rentalProviderId: String? = null,
        val externalRentalId: String? = null,
        val rentalOrderId: Long,
        val returnStationId: String? = null
    )

    @Serializable
    data class Response(
        override val error: Error? = null
    ): BaseResponse
}
