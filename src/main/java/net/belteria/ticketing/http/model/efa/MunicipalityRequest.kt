package net.belteria.ticketing.http.model.efa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

/**
 * Request model for the municipalities of a tariff from EFA.
 */
internal class MunicipalityRequest {
    /**
     * Response model for the municipalities of a tariff from EFA.
     */
    @Serializable
    data class Response(
        @SerialName("municipalities") val municipalities: List<MunicipalityResponse>? = null,
        override val error: ResponseError? = null
    ) : IResponse
}
