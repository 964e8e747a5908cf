/*
 * Wraps the single canceled reservation sent back after a cancel request, serialized under a fixed
 * serial name.
 */
package rental.api

import app.rental.data.CanceledReservation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Reply to a request to cancel a reservation
 *
 * @property canceledReservation the canceled reservation
 */
@Serializable
@SerialName("net.belteria.telvonia.api.API.CancelReservation.Response")
class CancelReservationResponse(val canceledReservation: CanceledReservation) {
    /**
     * Equality rests entirely on the wrapped reservation's own equals, since this class holds no
     * other state.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CancelReservationResponse) return false

        if (canceledReservation != other.canceledReservation) return false

        return true
    }

    /**
     * Returns the wrapped reservation's hash unchanged, so equal responses hash alike and hashCode
     * stays consistent with equals.
     */
    override fun hashCode(): Int {
        return canceledReservation.hashCode()
    }

    /**
     * The text form names the wrapped reservation only, through its own toString.
     */
    override fun toString(): String {
        return "Response(canceledReservation=$canceledReservation)"
    }
}
