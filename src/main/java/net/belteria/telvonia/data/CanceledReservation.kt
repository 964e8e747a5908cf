/*
 * Serializable record holding only the integer booking identifier of a canceled reservation.
 */
package net.belteria.telvonia.data

import kotlinx.serialization.Serializable

@Serializable
data class CanceledReservation(
    val bookingId: Int
)
