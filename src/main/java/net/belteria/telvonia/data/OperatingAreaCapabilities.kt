/*
 * Holds an operating area's boolean flags and integer values, plus an optional id and Contact, as
 * one kotlinx-serializable record.
 */
package net.belteria.telvonia.data

import kotlinx.serialization.Serializable

/**
 * No property has a default, so kotlinx.serialization requires every field when decoding,
 * including the nullable id and contact.
 */
@Serializable
data class OperatingAreaCapabilities(
    val operatingAreaId: String?,
    val rent: Boolean,
    val endRent: Boolean,
    val pause: Boolean,
    val unpause: Boolean,
    val state: Boolean,
    val activeRentals: Boolean,
    val open: Boolean,
    val updateReservation: Boolean,
    val reservation: Boolean,
    val reservationDuration: Int,
    val reservationVehicleMaxCount: Int,
    val cancelReservation: Boolean,
    val updateUidCard: Boolean,
    val locationTransfer: Int,
    val contact: Contact?,
)
