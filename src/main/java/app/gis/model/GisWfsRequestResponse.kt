/*
 * Serializable response of a WFS request. It carries optional map objects, read from the JSON key
 * "mapObjects", and an optional error. Both default to null when missing.
 */
package app.gis.model

import app.backend2.ResponseError
import data.gis.GisMapObjects
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.http.model.gis.GisWFSRequest.Response")
data class GisWfsRequestResponse(
    @SerialName("mapObjects")
    val mapObject: GisMapObjects? = null,
    val error: ResponseError? = null
) {
    override fun toString(): String = "Response(mapObject=$mapObject, error=$error)"
}
