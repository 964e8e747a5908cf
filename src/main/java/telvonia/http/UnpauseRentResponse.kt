/*
 * Serializable reply carrying an optional Booking and the RentalError that BaseResponse requires.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only booking has a default, so callers must always supply error.
 */
@Serializable
@SerialName("net.example.telvonia.http.UnpauseRent.Response")
data class UnpauseRentResponse(
    val booking: Booking? = null,
    override val error: RentalError?
) : BaseResponse
