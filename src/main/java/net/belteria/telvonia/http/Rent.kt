package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

/**
 * Groups the rental endpoint path with the request and response shapes serialized for it.
 */
object Rent {
    const val endpoint = "/Rental/Rent"

    /**
     * Every field is nullable but has no default, so callers must pass each one explicitly.
     */
    @Serializable
    data class Payload(
        val vehicleId: String?,
        val location: Location?,
        val rentalProviderId: String?,
        val reservationId: String?,
        val operatingAreaId: String?,
        val operatingAreaName: String?,
        val commonOption: List<CommonOption>?,
    )

    /**
     * Both fields default to null, so a reply missing either key still decodes.
     */
    @Serializable
    data class Response(
        val booking: Booking? = null,
        override val error: Error? = null,
    ) : BaseResponse
}
