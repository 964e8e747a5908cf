/*
 * Holds the decoded reply of a tariff region lookup: a region list taken from a differently named
 * key, plus an optional error.
 */
package net.belteria.ticketing.http.model.efa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.TariffRegion
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class TariffScopeRequest {

    /**
     * Both fields default to null, so a body missing either key still decodes.
     */
    @Serializable
    data class Response(
        @SerialName("tariffRegionList")
        val tariffRegions: List<TariffRegion>? = null,

        override val error: ResponseError? = null,
    ) : IResponse
}
