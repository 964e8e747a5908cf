/*
 * Holds the endpoint path together with a serializable request body and a response type, in which
 * both the reservation and the error may be null.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

object CreateReservation {
    const val endpoint = "/Rental/Reservation"

    /**
     * The start and end DateTime values are encoded by ISO8601DateTimeSerializer, while the other
     * fields use the default serializers.
     */
    @Serializable
    data class Payload(
            val placeId: String?,
            @Serializable(with = ISO8601DateTimeSerializer::class)
            val start: DateTime,
            @Serializable(with = ISO8601DateTimeSerializer::class)
            val end: DateTime,
            val vehicleId: String?,
            val vehicleCount: Int,
            val rentalProviderId: String,
            val operatingAreaId: String?,
            val operatingAreaName: String?
    )

    /**
     * The error field implements the one declared by BaseResponse.
     */
    @Serializable
    data class Response(
        val reservation: Reservation?,
        override val error: Error?
    ) : BaseResponse
}
