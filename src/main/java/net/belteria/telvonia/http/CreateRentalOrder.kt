/*
 * Pairs one endpoint path with the kotlinx-serializable request and reply types for a rental
 * order.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object CreateRentalOrder {
    const val endpoint = "/Rental/CreateRentalOrder"

    @Serializable
    data class Payload(
        val rentalProviderId: String,
        val isCanceled: Boolean,
        val paymentId: String?,
        val rentalOrderId: Long?,
        val payStatus: String?
    )

    /**
     * Defaults let decoding succeed when fields are absent, leaving rentalOrderId at 0 and error
     * null.
     */
    @Serializable
    data class Response(
        val rentalOrderId: Long = 0L,
        val redirectUrl: String? = null,
        override val error: Error? = null
    ) : BaseResponse
}
