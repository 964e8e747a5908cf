/*
 * Serializable cancellation result that carries the canceled booking's integer identifier.
 */
package net.belteria.telvonia.http

@kotlinx.serialization.Serializable
data class CanceledReservation(val bookingId: Int)
