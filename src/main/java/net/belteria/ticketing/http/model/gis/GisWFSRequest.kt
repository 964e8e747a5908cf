/*
 * Builds the query string for a WFS GetFeature call that covers a list of tariff regions, and
 * defines the serializable reply that carries map objects or an error.
 */
package net.belteria.ticketing.http.model.gis

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.TariffRegion
import net.belteria.ticketing.data.gis.GisMapObjects
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class GisWFSRequest {
    companion object {
        fun generatePayLoad(tariffRegions: List<TariffRegion>): String {
            val joinedRegions = StringBuilder()
            // The separator goes only before the second and later IDs, so three regions give
            // id1%2Cid2%2Cid3, and an empty list leaves ID= blank.
            for ((i, region) in tariffRegions.withIndex()) {
                if (i > 0) {
                    // URL-encoded comma between feature IDs
                    joinedRegions.append("%2C")
                }
                joinedRegions.append(region.toGetFeatureID())
            }

            return "request=GetFeature&service=wfs&version=1.0.0&" +
                    "OUTPUTFORMAT=GeoJSON&typename=GisAll&ID=" +
                    "$joinedRegions&"
        }
    }

    /**
     * Both fields default to null, so a reply missing either key still decodes.
     */
    @Serializable
    data class Response(
        @SerialName("mapObjects")
        val mapObject: GisMapObjects? = null,
        override val error: ResponseError? = null
    ): IResponse
}
