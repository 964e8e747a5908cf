package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Result object containing the historic rentals and a possible error.
 */
@Serializable
@SerialName("net.belteria.telvonia.http.HistoricRentals.Response")
data class HistoricRentalsResponse(
    /**
     * @see Booking
     */
    val bookings: List<Booking>?,
    /**
     * Any error that occurred during request processing.
     */
    override val error: RentalError?,
) : BaseResponse {
    /**
     * Mirrors the serial name's last segment; null bookings print as "null".
     */
    override fun toString(): String {
        return "Response(bookings=$bookings, error=$error)"
    }
}
