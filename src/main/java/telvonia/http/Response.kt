/*
 * Carries an optional booking and an optional RentalError, both null when omitted.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fulfils BaseResponse through the overridden error property.
 */
@Serializable
@SerialName("net.belteria.telvonia.http.Rent.Response")
data class Response(
    val booking: Booking?=null,
    override val error: RentalError?=null
) : BaseResponse
