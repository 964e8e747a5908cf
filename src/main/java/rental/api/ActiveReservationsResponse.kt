/*
 * Carries the list of reservations sent back for an active-reservations request, serialized under
 * a fixed serial name. Equality, hashing and text form are all defined over that one list.
 */
package rental.api

import app.rental.data.Reservation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data replied when requesting for active reservations
 */
@Serializable
@SerialName("net.belteria.telvonia.api.API.ActiveReservations.Response")
class ActiveReservationsResponse(val reservations: List<Reservation>) {
    /**
     * Two responses are equal when their reservation lists are equal, which for a Kotlin List
     * means the same elements in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActiveReservationsResponse) return false

        if (reservations != other.reservations) return false

        return true
    }

    override fun hashCode(): Int {
        return reservations.hashCode()
    }

    override fun toString(): String {
        return "Response(reservations=$reservations)"
    }
}
