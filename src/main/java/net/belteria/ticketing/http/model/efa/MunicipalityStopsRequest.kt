package net.belteria.ticketing.http.model.efa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

/**
 * Request model for municipalityStops from EFA.
 */
internal class MunicipalityStopsRequest {
    /**
     * Response model for municipalityStops from EFA.
     */
    @Serializable
    data class Response(
        @SerialName("ticket") val ticketInfo: MunicipalityTicketInfo? = null,
        @SerialName("locations") val municipalityLocations: List<MunicipalityLocation>? = null,
        override val error: ResponseError? = null
    ) : IResponse
}
