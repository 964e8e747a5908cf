/*
 * Reply to a device id refresh, keyed by the property names themselves.
 */
package app.ticket3

import app.backend2.ResponseError
import kotlinx.serialization.Serializable
import ticketing.TicketComponent

@TicketComponent
@Serializable
data class RefreshDeviceIdResponse(
    val success: Boolean = false,
    val error: ResponseError?
)
