/*
 * Carries the Int id of a canceled booking as a serializable payload.
 */
package app.rental.data

import kotlinx.serialization.Serializable

@Serializable
data class CanceledReservation(val bookingId: Int)
