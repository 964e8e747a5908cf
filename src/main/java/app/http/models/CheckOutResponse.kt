package app.http.models

import app.ticket.Discount
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The check-out reply: the trip's legs and price, the order it was booked on and the server's timings. */
@Serializable
@SerialName("net.belteria.cibo.http.models.CheckOut.Response")
data class CheckOutResponse(
    @SerialName("Trip")
    val trip: Trip,
    @SerialName("TicketOrderId")
    val ticketOrderId: Long,
    @SerialName("DetailedPricing")
    val detailedPricing: DetailedPricing? = null,
    @SerialName("Timings")
    val timings: Map<String, String>? = null,
) {
    /**
     * A missing PriceCap or Refund reads as 0.0, so absent and zero cannot be told apart.
     */
    @Serializable
    data class Trip(
        @SerialName("Legs")
        val legs: List<Leg>,
        @SerialName("Price")
        val price: Double,
        @SerialName("PriceCap")
        val priceCap: Double = 0.0,
        @SerialName("Refund")
        val refund: Double = 0.0,
    )

    /**
     * Origin, OriginId and Departure are required. A leg without them fails decoding, and the call
     * reports RequestFailed.
     */
    @Serializable
    data class Leg(
        @SerialName("Origin")
        val origin: String,
        @SerialName("OriginId")
        val originId: String,
        @SerialName("Destination")
        val destination: String? = null,
        @SerialName("DestinationId")
        val destinationId: String? = null,
        @SerialName("Departure")
        val departure: String,
        @SerialName("Arrival")
        val arrival: String? = null,
    )

    /**
     * Both fields may be missing, and so may the whole object.
     */
    @Serializable
    data class DetailedPricing(
        @SerialName("Price")
        val price: Double? = null,
        @SerialName("Discounts")
        val discounts: List<Discount>? = null,
    )
}

/** Whether the server still has the check-in active (read when a stored trip is resumed). */
@Serializable
data class StatusResponse(
    @SerialName("IsActive")
    val isActive: Boolean,
)

/** The order windows request. */
@Serializable
data class OrderWindowsPayload(
    @SerialName("MaxAmount")
    val maxAmount: Int,
    @SerialName("MaxDays")
    val maxDays: Int,
)
