/*
 * Five optional strings read from PascalCase JSON keys, each defaulting to empty when its key is
 * absent.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderResultTracking(@SerialName("Origin") val origin: String? = "",
                               @SerialName("Destination") val destination: String? = "",
                               @SerialName("Departure") val departure: String? = "",
                               @SerialName("Arrival") val arrival: String? = "",
                               @SerialName("TripId") val tripId: String? = "")
