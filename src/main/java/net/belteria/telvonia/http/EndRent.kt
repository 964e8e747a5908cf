/*
 * Bundles the path, serializable request body and response type for ending a rental, with the
 * response reporting failure through BaseResponse's error.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object EndRent {

    const val endpoint: String = "/Rental/EndRent"

    @Serializable
    data class Payload(
        val rentalProviderId: String?,
        val rentalOrderId: Long,
        val operatingAreaId: String?,
        val operatingAreaName: String?,
        val externalRentalId: String?,
        val userEndLocation: Location?
    )

    /**
     * booking defaults to null, so a response that omits it still deserializes.
     */
    @Serializable
    data class Response(
        val booking: Booking? = null,
        override val error: Error?
    ) : BaseResponse

}
