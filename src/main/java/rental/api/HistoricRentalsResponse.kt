/*
 * Serializable response wrapping a list of Booking values. Equality, hashing and toString all go
 * through that list, so two responses are equal exactly when they hold equal bookings in the same
 * order.
 */
package rental.api

import app.rental.data.Booking
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.api.API.HistoricRentals.Response")
public class HistoricRentalsResponse(public val bookings: List<Booking>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HistoricRentalsResponse) return false

        if (bookings != other.bookings) return false

        return true
    }

    override fun hashCode(): Int {
        return bookings.hashCode()
    }

    override fun toString(): String {
        return "Response(bookings=$bookings)"
    }

}
