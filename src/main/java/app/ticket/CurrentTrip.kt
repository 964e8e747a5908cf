/*
 * Serializable state of an ongoing trip, holding the check-in payload and response plus an
 * optional check-out stop, token and forced check-out info, all defaulting to null.
 */
package app.ticket

import app.http.models.CheckInResponse
import app.http.models.Payload
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.CurrentTrip")
data class CurrentTrip(@SerialName("checkIn") val checkInPayload: Payload, @SerialName("ticket") val checkInResponse: CheckInResponse, val checkOutLocation: Stop? = null, val token: String? = null, @SerialName("forcedCheckOutInfo") val checkOutInfo: CheckOutInfo? = null) {
    /**
     * Rebuilt from the stored check-in response on every read rather than kept as a field.
     */
    val ticket: Ticket
        get() = Ticket.fromResponse(checkInResponse)

    // Stop built from the check-in payload's name, id and first coordinate
    fun toCheckOutLocation() = Stop.fromPayload(checkInPayload)
}
