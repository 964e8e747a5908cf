/*
 * Describes one journey as JSON with upper-case keys given per property; the passengers list is
 * read from and written to the singular key Passenger.
 */
package ticketing.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class JourneyInfo(
    @SerialName("TravelDate")
    val travelDate: String,
    @SerialName("Origin")
    val origin: String,
    @SerialName("Destination")
    val destination: String,
    @SerialName("TicketType")
    val ticketType: String,
    @SerialName("Route")
    val route: String,
    @SerialName("Passenger")
    val passengers: List<JourneyPassenger>
)
