package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.geo.Coordinate

/**
 * The check-in request: the stop, its coordinates, the attributes sent with it and the check-in's
 * settings. It is stored with the current trip, so the check-in data can be rebuilt from it.
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.CheckIn.Payload")
data class Payload(
    @SerialName("StopId")
    val stopId: String,
    @SerialName("StopName")
    val stopName: String,
    @SerialName("Coordinates")
    val coordinates: List<Coordinate>,
    @SerialName("Attributes")
    val attributes: List<CommonOption> = emptyList(),
    @SerialName("Settings")
    val settings: List<CommonOption> = emptyList(),
)
