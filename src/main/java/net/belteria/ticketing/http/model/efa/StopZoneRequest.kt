/*
 * Models a stop lookup reply, where the JSON "stops" array becomes a TicketStop list alongside an
 * optional error.
 */
package net.belteria.ticketing.http.model.efa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.data.TicketStop
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class StopZoneRequest {

    /**
     * Null defaults let either key be missing when decoding.
     */
    @Serializable
    data class Response(
        @SerialName("stops")
        val instances: List<TicketStop>? = null,
        override val error: ResponseError? = null
    ) : IResponse

}
