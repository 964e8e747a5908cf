/*
 * Holds the path, serializable request body and reply type for one rental call.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable
import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.CoordinateSerializer

object PauseRent {

    const val endpoint = "/Rental/PauseRent"

    @Serializable
    data class Payload(
        val rentalOrderId: Long,
        val rentalProviderId: String?,
        @Serializable(with = CoordinateSerializer::class)
        val coord: Coordinate?,
    )

    /**
     * Booking may be absent and decodes as null; error has no default, so it must appear in the
     * input, even as null.
     */
    @Serializable
    data class Response(
        val booking: Booking? = null,
        override val error: Error?,
    ) : BaseResponse

}
