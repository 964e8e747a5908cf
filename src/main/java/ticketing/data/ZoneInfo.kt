/*
 * Tariff details of a zone as a serializable record; a missing key decodes to its empty default,
 * while an explicit null stays null.
 */
package ticketing.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property's SerialName sets its key, so priceLevel reads "pricelevel" and tariffAuthority
 * reads "authority".
 */
@Serializable
@SerialName("net.belteria.ticketing.data.ZoneInfo")
data class ZoneInfo(
    val zones: List<String>? = emptyList(),
    @SerialName("tariffArea") val tariffArea: String? = "",
    @SerialName("pricelevel") val priceLevel: String? = "",
    @SerialName("areaNumber") val areaNumber: String? = "",
    @SerialName("intersectionArea") val intersectionArea: Boolean? = false,
    @SerialName("authority") val tariffAuthority: String? = ""
)
