/*
 * Zone and tariff details decoded by kotlinx.serialization; keys that are absent take the defaults
 * below, while explicit JSON nulls stay null.
 */
package net.belteria.ticketing.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ZoneInfo(
    val zones: List<String>? = listOf(),
    val tariffArea: String? = "",
    @SerialName("pricelevel")
    val priceLevel: String? = "",
    val areaNumber: String? = "",
    val intersectionArea: Boolean? = false,
    @SerialName("authority")
    val tariffAuthority: String? = ""
)
