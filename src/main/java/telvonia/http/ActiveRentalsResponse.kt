package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the class name, identifies this type on the wire, so renaming the class
 * keeps the format; bookings and error are both nullable.
 */
@Serializable
@SerialName("net.belteria.telvonia.http.ActiveRentals.Response")
data class ActiveRentalsResponse(
    val bookings: List<Booking>?,
    override val error: RentalError?
) : BaseResponse {

    // Printed under the short name used in the serial name.
    override fun toString(): String = "Response(bookings=$bookings, error=$error)"
}
