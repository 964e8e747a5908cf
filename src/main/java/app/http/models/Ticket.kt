/*
 * Models a ticket for kotlinx.serialization, binding each property to a capitalized JSON key
 * through @SerialName.
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, price and refund have no default, so decoding fails without them; absent text fields
 * and pricing become null and the four counts 0.
 */
@Serializable
data class Ticket(
    @SerialName("Id") val id: Long,
    @SerialName("Origin") val origin: String? = null,
    @SerialName("Departure") val departure: String? = null,
    @SerialName("Destination") val destination: String? = null,
    @SerialName("Arrival") val arrival: String? = null,
    @SerialName("Price") val price: Double,
    @SerialName("Refund") val refund: Double,

    @SerialName("Pricing") val pricing: Pricing? = null,
    @SerialName("TripId") val tripId: String? = null,

    @SerialName("OrderStatus") val orderStatus: Int = 0,
    @SerialName("NumAdults") val numAdults: Int = 0,
    @SerialName("NumChildren") val numChildren: Int = 0,
    @SerialName("NumBikes") val numBikes: Int = 0
)
